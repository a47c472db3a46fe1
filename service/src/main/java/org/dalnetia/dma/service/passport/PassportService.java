package org.dalnetia.dma.service.passport;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.service.passport.profile.DidProperty;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.entity.ela.SignDataEntity;
import org.dalnetia.dma.utility.util.encrypt.Encipher;

/**
 * Entry point for DID accounts, on-chain properties and property lookups. In the shown
 * implementation, encrypted reads must use the same Encipher that was used to write the data.
 */
public interface PassportService {


    /**
     * 创建DID
     * @param mnemonicType
     * @return
     */
    DIDAccount create(HdSupport.MnemonicType mnemonicType);

    /**
     * 通过私钥生成账户信息
     * @param privateKey
     * @return
     */
    DIDAccount exportByPrivateKey(String privateKey);

    /**
     * 通过助记词生成账户信息
     * @param mnemonic
     * @return
     */
    DIDAccount exportByMnemonic(String mnemonic);

    /**
     * 链上发布属性
     * @param didPrivateKey
     * @param payPrivateKey
     * @param keyMap
     * @return
     */
    ReturnMsgEntity<String> setAgentInfo(String didPrivateKey, String payPrivateKey, Map<String, String> keyMap);

    /**
     * 发布结构化数据
     * @param privateKey
     * @param jsonString
     * @return
     */
    ReturnMsgEntity<String> setJsonInfo(String privateKey, String jsonString);

    /**
     * 链上发布属性并加密
     * @param didPrivateKey
     * @param payPrivateKey
     * @param keyMap
     * @return
     */
    ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey, String payPrivateKey,
                                                   Map<String, String> keyMap);

    /**
     * 发布加密属性
     * @param didPrivateKey
     * @param payPrivateKey
     * @param keyMap
     * @param encipher
     * @return
     */
    ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey, String payPrivateKey,
                                                   Map<String, String> keyMap, Encipher encipher);
    /**
     * 通过事务id获取结构化数据
     * @param txid
     * @return
     */
    ReturnMsgEntity getJsonInfoByTxid(String txid);

    /**
     * 通过事务票据获取属性
     * @param txid
     * @param key
     * @return
     */
    ReturnMsgEntity getAgentInfoByTxid(String txid, String key);

    /**
     * 删除属性
     * @param privateKey
     * @param key
     * @return
     */
    ReturnMsgEntity deleteAgentInfo(String privateKey, String key);

    /**
     * 更新属性
     * @param didPrivateKey
     * @param key
     * @param value
     * @return
     */
    ReturnMsgEntity updateAgentInfo(String didPrivateKey, String key, String value);

    /**
     * 通过事务票据获取加密属性并解密
     * @param txid
     * @param privateKey
     * @param key
     * @return
     */
    ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid, String privateKey, String key);


    /**
     * Same as the three-argument form but with an explicit Encipher. The key is encoded with it
     * before the lookup, so it has to match the Encipher used at publish time.
     */
    ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid, String privateKey, String key, Encipher encipher);

    /**
     * Keeps only normal-status properties whose key is in propertyKey. With exactly one key the
     * first match ends the search. With an empty collection the result is an empty list.
     */
    ReturnMsgEntity<List<DidProperty>> getDIDInfoByKeys(String did, Collection<String> propertyKey);

    /**
     * 1.查找固定did 全部属性
     *
     * @param did
     * @return
     */
    ReturnMsgEntity<List<DidProperty>> getAllAgentInfo(String did);

    /**
     * 2.查找固定did 正常状态属性
     *
     * @param did
     * @return
     */
    ReturnMsgEntity<List<DidProperty>> getNormalAgentInfo(String did);

    /**
     * 4.查找固定did 废弃状态属性
     *
     * @param did
     * @return
     */
    ReturnMsgEntity<List<DidProperty>> getDeprecatedAgentInfo(String did);

    /**
     * 5.通过key  获取正常状态数据
     *
     * @param did 用户唯一标识
     * @param key 关键字
     * @return
     */
    ReturnMsgEntity<List<DidProperty>> getAgentInfoByKey(String did, String key);

    /**
     * 6.认证 返回属性key
     *
     * @param did
     * @param key
     * @return
     */
    ReturnMsgEntity<List<DidProperty>> getEncryptionAgentInfoByKey(String did, String privateKey, String key);

    /**
     * The key is encoded with the given Encipher to match the stored form. Each returned value is
     * decoded with privateKey, and the keys come back in plain form.
     */
    ReturnMsgEntity<List<DidProperty>> getEncryptionAgentInfoByKey(String did, String privateKey, String key, Encipher encipher);

    /**
     * 对数据签名
     *
     * @param msg
     * @param privateKey
     * @return
     */
    SignDataEntity sign(String msg, String privateKey) throws Exception;

    /**
     * 验证签名
     *
     * @param msg
     * @param sig
     * @param pub
     * @return
     */
    Boolean verify(String msg, String sig, String pub);
}
