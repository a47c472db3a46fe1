/*
 * Declares agent-info storage keyed by string keys and tied to a DID, plus reads and writes
 * against a data bank. Writes take a DID private key and, for sets, a pay private key; the
 * encrypted reads and sets come as pairs, one of each also taking an Encipher. Reads by
 * transaction id return a single ReturnMsgEntity, while reads by DID return lists of Property.
 * Data-bank calls return JsonResult instead, including paged results.
 */
package org.dalnetia.dma.service.profile;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dalnetia.dma.service.dataservice.ResponseBody;
import org.dalnetia.dma.service.dataservice.entity.DynamicData;
import org.dalnetia.dma.service.dataservice.entity.Tags;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;
import org.dalnetia.dma.utility.util.encrypt.Encipher;

public interface ProfileService {
    /**
     * Writes every entry of keyMap in one call, signed with the DID key and paid for with the pay
     * key; returns a string result.
     */
    ReturnMsgEntity<String> setAgentInfo(String didPrivateKey,
                                         String payPrivateKey,
                                         Map<String, String> keyMap);

    /**
     * Encrypted form of setAgentInfo with the same arguments.
     */
    ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey,
                                                   String payPrivateKey,
                                                   Map<String, String> keyMap);

    /**
     * Same as the overload above but with the caller supplying the Encipher.
     */
    ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey,
                                                   String payPrivateKey,
                                                   Map<String, String> keyMap,
                                                   Encipher encipher);

    /**
     * Looks up a value by the transaction id that stored it and its key.
     */
    ReturnMsgEntity getAgentInfoByTxid(String txid,
                                       String key);

    /**
     * Takes a single private key, unlike the set calls that take two.
     */
    ReturnMsgEntity deleteAgentInfo(String privateKey,
                                    String key);

    /**
     * The call takes the didPrivateKey, the key and its new value.
     */
    ReturnMsgEntity updateAgentInfo(String didPrivateKey,
                                    String key,
                                    String value);

    /**
     * The encrypted reads take a privateKey in addition to the txid and key. The overload below
     * also takes an Encipher.
     */
    ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid,
                                                 String privateKey,
                                                 String key);

    /**
     * Reads with a caller-supplied Encipher, matching the set overload that took one.
     */
    ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid,
                                                 String privateKey,
                                                 String key,
                                                 Encipher encipher);

    /**
     * Returns Property entries for the DID, limited to the given keys.
     */
    ReturnMsgEntity<List<Property>> getDIDInfoByKeys(String did,
                                                     Collection<String> keys);

    /**
     * Full list; the two calls below split it into normal and deprecated entries.
     */
    ReturnMsgEntity<List<Property>> getAllAgentInfo(String did);

    ReturnMsgEntity<List<Property>> getNormalAgentInfo(String did);

    ReturnMsgEntity<List<Property>> getDeprecatedAgentInfo(String did);

    /**
     * Plain read; the encrypted pair below adds a private key.
     */
    ReturnMsgEntity<List<Property>> getAgentInfoByKey(String did,
                                                      String key);

    ReturnMsgEntity<List<Property>> getEncryptionAgentInfoByKey(String did,
                                                                String privateKey,
                                                                String key);

    ReturnMsgEntity<List<Property>> getEncryptionAgentInfoByKey(String did,
                                                                String privateKey,
                                                                String key,
                                                                Encipher encipher);

    /**
     * Takes a pulse RequestBody, unlike the profile save below, which takes a DID and a property
     * map.
     */
    JsonResult<ResponseBody> saveInitDataToDataBank(RequestBody requestBody);

     JsonResult<ResponseBody> saveProfileDataToDataBank(String did,
                                                       Map<String, String> properties);

    /**
     * Paging uses long pageNumber and pageSize, with accessToken and did narrowing the query.
     */
    JsonResult<PageQuery<Tags>> getLableDataFromDataBank(String accessToken,
                                                         long pageNumber,
                                                         long pageSize, String did, String privateKey);

    /**
     * Same paging arguments as getLableDataFromDataBank but returns DynamicData pages.
     */
    JsonResult<PageQuery<DynamicData>> getSyncLableDataFromDataBank(String accessToken,
                                                                    long pageNumber,
                                                                    long pageSize, String did, String privateKey);

    /**
     * Takes only the DID: no token or key.
     */
    JsonResult<ResponseBody> getProfileDataFromDataBank(String did);
}
