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

/**
 * Agent-info methods return ReturnMsgEntity and DataBank methods return JsonResult, so callers
 * must handle both result wrappers.
 */
public interface ProfileService {
    ReturnMsgEntity<String> setAgentInfo(String did,
                                         String privateKey,
                                         Map<String, String> properties);

    ReturnMsgEntity<String> setEncryptionAgentInfo(String did,
                                                   String privateKey,
                                                   Map<String, String> properties);

    ReturnMsgEntity<String> setEncryptionAgentInfo(String did,
                                                   String privateKey,
                                                   Map<String, String> properties,
                                                   Encipher encipher);

    /**
     * The raw ReturnMsgEntity leaves the payload type unchecked at compile time, so callers must
     * cast what they read.
     */
    ReturnMsgEntity getAgentInfoByTxid(String did,
                                       String txid);

    ReturnMsgEntity deleteAgentInfo(String did,
                                    String txid);

    /**
     * The call takes both the existing txid and the newTxid, keyed by did.
     */
    ReturnMsgEntity updateAgentInfo(String did,
                                    String txid,
                                    String newTxid);

    /**
     * The encrypted reads take a privateKey in addition to the did and txid. The overload below
     * also takes an Encipher.
     */
    ReturnMsgEntity getEncryptionAgentInfoByTxid(String did,
                                                 String txid,
                                                 String privateKey);

    ReturnMsgEntity getEncryptionAgentInfoByTxid(String did,
                                                 String txid,
                                                 String privateKey,
                                                 Encipher encipher);

    /**
     * keys may be any Collection, and the result is a List of Property.
     */
    ReturnMsgEntity<List<Property>> getDIDInfoByKeys(String did,
                                                     Collection<String> keys);

    ReturnMsgEntity<List<Property>> getAllAgentInfo(String did);

    ReturnMsgEntity<List<Property>> getNormalAgentInfo(String did);

    ReturnMsgEntity<List<Property>> getDeprecatedAgentInfo(String did);

    ReturnMsgEntity<List<Property>> getAgentInfoByKey(String did,
                                                      String key);

    ReturnMsgEntity<List<Property>> getEncryptionAgentInfoByKey(String did,
                                                                String key,
                                                                String privateKey);

    ReturnMsgEntity<List<Property>> getEncryptionAgentInfoByKey(String did,
                                                                String key,
                                                                String privateKey,
                                                                Encipher encipher);

    JsonResult<ResponseBody> saveInitDataToDataBank(RequestBody requestBody);

     JsonResult<ResponseBody> saveProfileDataToDataBank(String did,
                                                       Map<String, String> properties);

    /**
     * Paging uses long pageIndex and pageSize, with appId and key narrowing the query.
     */
    JsonResult<PageQuery<Tags>> getLableDataFromDataBank(String toDid,
                                                         long pageIndex,
                                                         long pageSize, String appId, String key);

    JsonResult<PageQuery<DynamicData>> getSyncLableDataFromDataBank(String toDid,
                                                                    long pageIndex,
                                                                    long pageSize, String appId, String key);

    JsonResult<ResponseBody> getProfileDataFromDataBank(String did);
}
