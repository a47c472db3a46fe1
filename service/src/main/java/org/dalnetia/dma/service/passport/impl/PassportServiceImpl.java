/*
 * Implements the passport service over two back ends. Account creation, key export, attribute
 * writes, txid lookups, signing and verification go to a DidRpc built from the node URL. Property
 * listings by DID, status or key are fetched by HTTP GET from the DID agent base URL and parsed
 * into DidProperty lists. The encrypted variants wrap these calls: they encode keys and values
 * with an Encipher (a new DefaultEncipher when none is given) before writing, and decode them
 * after reading. Reads find a property by encoding the plain key again, so the Encipher used to
 * read must encode keys the same way as the one used to write.
 */
package org.dalnetia.dma.service.passport.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.passport.DidRpc;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.util.ela.HttpKit;
import org.dalnetia.dma.service.passport.PassportService;
import org.dalnetia.dma.service.passport.profile.DidProperty;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.entity.ela.SignDataEntity;
import org.dalnetia.dma.utility.util.Validator;
import org.dalnetia.dma.utility.util.encrypt.DefaultEncipher;
import org.dalnetia.dma.utility.util.encrypt.Encipher;

/**
 * Unchecked warnings are suppressed because raw ReturnMsgEntity values, such as the one parsed in
 * getAgentInfo, are returned as typed ReturnMsgEntity<List<DidProperty>>.
 */
@SuppressWarnings("unchecked")
public class PassportServiceImpl implements PassportService {

    // did代理服务地址
    private String didAgentNet = "https://api-wallet-did-testnet.dalnetia.org";
    /**
     * Built once in the constructor from nodeUrl; every account, write, txid lookup, sign and
     * verify call goes through this instance.
     */
    private DidRpc didServiceRpc;

    public PassportServiceImpl(String nodeUrl, String didAgentNet) {
        // One trailing slash is stripped so the "%s/api/..." formats yield a single slash, e.g.
        // "base/" becomes "base". The initial field value is always overwritten here.
        this.didAgentNet = didAgentNet.endsWith("/") ? didAgentNet.substring(0, didAgentNet.length() - 1) : didAgentNet;
        didServiceRpc = new DidRpc(nodeUrl);
    }


    /**
     * This method and the plain read/write methods below delegate straight to DidRpc and return
     * its result unchanged.
     */
    @Override
    public DIDAccount create(HdSupport.MnemonicType mnemonicType) {
        return didServiceRpc.create(mnemonicType);
    }

    @Override
    public DIDAccount exportByPrivateKey(String privateKey) {
        return didServiceRpc.exportByPrivateKey(privateKey);
    }

    @Override
    public DIDAccount exportByMnemonic(String mnemonic) {
        return didServiceRpc.exportByMnemonic(mnemonic);
    }

    @Override
    public ReturnMsgEntity<String> setAgentInfo(String didPrivateKey, String payPrivateKey, Map<String, String> keyMap) {
        return didServiceRpc.setAgentInfo(didPrivateKey, payPrivateKey, keyMap);
    }

    @Override
    public ReturnMsgEntity<String> setJsonInfo(String privateKey, String jsonString) {
        return didServiceRpc.setJsonInfo(privateKey, jsonString);
    }

    @Override
    public ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey, String payPrivateKey,
                                                          Map<String, String> keyMap) {
        // A null Encipher makes the four-argument overload fall back to a new DefaultEncipher.
        return setEncryptionAgentInfo(didPrivateKey, payPrivateKey, keyMap, null);
    }


    @Override
    public ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey, String payPrivateKey,
                                                          Map<String, String> keyMap, Encipher encipher) {

        //1.数据加密
        encipher = encipher == null ? new DefaultEncipher() : encipher;
        // Both keys and values are replaced: each key goes through encodeKey and each value
        // through encodeValue with the DID private key. The encoded map is then written through
        // the same setAgentInfo call the plain variant uses.
        Map<String, String> map = new HashMap<>();
        for (String key : keyMap.keySet()) {
            Object value = keyMap.get(key);
            // A null value in keyMap throws NullPointerException at toString before anything is
            // written.
            String ciphertext = encipher.encodeValue(didPrivateKey, value.toString());

            map.put(encipher.encodeKey(key), ciphertext);
        }
        return didServiceRpc.setAgentInfo(didPrivateKey, payPrivateKey, map);
    }

    @Override
    public ReturnMsgEntity getJsonInfoByTxid(String txid) {
        return didServiceRpc.getJsonInfoByTxid(txid);
    }

    @Override
    public ReturnMsgEntity getAgentInfoByTxid(String txid, String key) {
        return didServiceRpc.getAgentInfoByTxid(txid, key);
    }

    @Override
    public ReturnMsgEntity deleteAgentInfo(String privateKey, String key) {
        return didServiceRpc.deleteAgentInfo(privateKey, key);
    }

    @Override
    public ReturnMsgEntity updateAgentInfo(String didPrivateKey, String key, String value) {
        return didServiceRpc.updateAgentInfo(didPrivateKey, key, value);
    }

    @Override
    public ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid, String privateKey, String key) {
        // Passing null selects DefaultEncipher in the overload below.
        return getEncryptionAgentInfoByTxid(txid, privateKey, key, null);
    }

    /**
     *
     * @param txid 事务票据哈希
     * @param privateKey  did私钥
     * @param key 关键字
     * @param encipher 加密方法
     * @return
     */
    @Override
    public ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid, String privateKey, String key, Encipher encipher) {
        //1.数据加密
        encipher = encipher == null ? new DefaultEncipher() : encipher;
        //1.1加密key
        String appKey = encipher.encodeKey(key);
        // The lookup must use the encoded key, because that is the name the attribute was stored
        // under by setEncryptionAgentInfo.
        ReturnMsgEntity returnMsgEntity = didServiceRpc.getAgentInfoByTxid(txid, appKey);
        // Any non-success status is passed back as is, with no decoding attempted.
        if (returnMsgEntity.getStatus().longValue() != RetCodeConstant.SUCC) {
            return returnMsgEntity;
        }

        // The result is taken as a JSON object whose entry under the encoded key holds the
        // ciphertext. That entry is swapped for one under the caller's plain key holding the
        // decoded value, and the JSON text is put back into the same entity.
        String result = returnMsgEntity.getResult().toString();
        JSONObject jsonObject = JSONObject.parseObject(result);
        //1.2解密value
        String ciphertext = jsonObject.getString(appKey);
        String plaintext = encipher.decodeValue(privateKey, ciphertext);
        jsonObject.remove(appKey);
        jsonObject.put(key, plaintext);
        return returnMsgEntity.setResult(jsonObject.toString());
    }

    /**
     * 2.获取用户数据，根据key值过滤数据属性
     *
     * @param did
     * @param propertyKey
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getDIDInfoByKeys(String did, Collection<String> propertyKey) {
        // Only normal-status properties are candidates for filtering.
        ReturnMsgEntity<List<DidProperty>> didInfo = getNormalAgentInfo(did);
        // A non-200 reply has no list to filter and is returned unchanged.
        if (didInfo.getStatus().longValue() != RetCodeConstant.SUCC) {
            return didInfo;
        }
        List<DidProperty> result = didInfo.getResult();

        // With exactly one requested key, the first matching property ends the scan. Otherwise
        // every property is checked against every key. An empty key collection therefore yields an
        // empty list, and a key listed twice adds its match twice.
        boolean unique = (propertyKey.size() == 1);
        // Capacity 1 fits the single-key case, since at most one element is added before
        // returning.
        List<DidProperty> res = new ArrayList<>(unique ? 1 : 16);
        for (int i = 0; i < result.size(); i++) {
            DidProperty didProperty = result.get(i);
            for (String s : propertyKey) {
                if (didProperty.getKey().equals(s)) {
                    //1.add
                    res.add(didProperty);
                    //2.只查一个key时找到即返回
                    if (unique) {
                        didInfo.setResult(res);
                        return didInfo;
                    }
                }
            }
        }
        //2.返回过滤后内容
        didInfo.getResult().clear();
        // The original list was cleared just above, so the entity now holds only the filtered
        // matches.
        didInfo.setResult(res);
        return didInfo;
    }


    /**
     * 1.查找固定did 全部属性
     *
     * @param did
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getAllAgentInfo(String did) {
        // Status all, normal and deprecated each map to one path segment in
        // getAgentInfoByDIDAndStatus.
        return getAgentInfoByDIDAndStatus(did, DidProperty.Status.all);
    }

    /**
     * 2.查找固定did 正常状态属性
     *
     * @param did
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getNormalAgentInfo(String did) {
        return getAgentInfoByDIDAndStatus(did, DidProperty.Status.normal);
    }


    /**
     * 4.查找固定did 废弃状态属性
     *
     * @param did
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getDeprecatedAgentInfo(String did) {

        return getAgentInfoByDIDAndStatus(did, DidProperty.Status.deprecated);
    }


    /**
     * 5.通过key  获取正常状态数据
     *
     * @param did
     * @param key
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getAgentInfoByKey(String did, String key) {
        // The did and key are placed into the path and query string exactly as given.
        String requestUrl = String.format("%s/api/1/didexplorer/did/%s/property?key=%s", this.didAgentNet, did, key);
        return getAgentInfo(requestUrl);
    }

    /**
     * 6.认证 返回属性key
     *
     * @param did
     * @param privateKey
     * @param key
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getEncryptionAgentInfoByKey(String did, String privateKey, String key) {
        // Null selects DefaultEncipher in the overload below.
        return getEncryptionAgentInfoByKey(did, privateKey, key, null);
    }


    /**
     * 7.认证 返回属性key
     *
     * @param did
     * @param privateKey
     * @param key
     * @param encipher
     * @return
     */
    @Override
    public ReturnMsgEntity<List<DidProperty>> getEncryptionAgentInfoByKey(String did, String privateKey, String key, Encipher encipher) {
        //1.数据加密
        encipher = encipher == null ? new DefaultEncipher() : encipher;
        //1.1加密key
        String encodeKey = encipher.encodeKey(key);
        // The query is sent with the encoded key, matching how setEncryptionAgentInfo stored it.
        String requestUrl = String.format("%s/api/1/didexplorer/did/%s/property?key=%s", this.didAgentNet, did, encodeKey);
        ReturnMsgEntity<List<DidProperty>> returnMsgEntity = getAgentInfo(requestUrl);
        // On failure the result is null, as set by getAgentInfo, and is returned without decoding.
        if (returnMsgEntity.getStatus().longValue() != RetCodeConstant.SUCC) {
            return returnMsgEntity;
        }

        List<DidProperty> list = returnMsgEntity.getResult();

        //1.2解密value
        if (list != null && list.size() > 0) {
            // Each value is decoded with the caller's private key, and each key is reset to the
            // plain key the caller asked for, so callers never see encoded names.
            for (DidProperty didProperty : list) {
                String value = didProperty.getValue();
                String plaintext = encipher.decodeValue(privateKey, value);
                didProperty.setValue(plaintext);
                didProperty.setKey(key);
            }
        }
        returnMsgEntity.setResult(list);
        return returnMsgEntity;
    }

    /**
     * 对数据签名
     *
     * @param msg
     * @param privateKey
     * @return
     */
    @Override
    public SignDataEntity sign(String msg, String privateKey) throws Exception {
        // Only the message and private key are filled; DidRpc.signInfo builds and returns the
        // resulting entity.
        SignDataEntity entity = new SignDataEntity();
        entity.setMsg(msg);
        entity.setPrivateKey(privateKey);
        return didServiceRpc.signInfo(entity);
    }

    /**
     * 验证签名
     *
     * @param msg
     * @param sig
     * @param pub
     * @return
     */
    @Override
    public Boolean verify(String msg, String sig, String pub) {
        // The message, signature and public key are carried in one SignDataEntity for
        // DidRpc.verifyInfo.
        SignDataEntity entity = new SignDataEntity();
        entity.setMsg(msg);
        entity.setSig(sig);
        entity.setPub(pub);
        return didServiceRpc.verifyInfo(entity);
    }


    /**
     * 根据请求url，返回DID信息
     *
     * @param requestUrl
     * @return
     */
    private ReturnMsgEntity<List<DidProperty>> getAgentInfo(String requestUrl) {
        //1.get
        String result = HttpKit.get(requestUrl);
        //2.json->ReturnMsgEntity<Object>
        ReturnMsgEntity returnMsgEntity = JSON.parseObject(result,
                new TypeReference<ReturnMsgEntity<Object>>() {
                });
        // The list stays null for a non-success status, so callers receive the server's status
        // with a null result.
        List<DidProperty> didProperties = null;
        if (returnMsgEntity.getStatus().equals(RetCodeConstant.SUCC)) {
            // A null result becomes an empty string, which fails the JSON check and yields an
            // empty list instead of null.
            String jsonResult = returnMsgEntity.getResult() == null ? "" : returnMsgEntity.getResult().toString();
            if (Validator.isJson(jsonResult)) {
                // The JSON text is read as an array of DidProperty objects.
                didProperties = JSONObject.parseArray(jsonResult, DidProperty.class);
            } else {
                didProperties = new ArrayList<>();
            }
        }
        //3.返回ReturnMsgEntity<List<DidProperty>>
        returnMsgEntity.setResult(didProperties);
        // The same parsed entity is returned, keeping the server's status and messages with the
        // list as its result.
        return returnMsgEntity;
    }


    /**
     * 3.通过did和状态码查询属性
     *
     * @param did
     * @param status
     * @return
     */
    private ReturnMsgEntity<List<DidProperty>> getAgentInfoByDIDAndStatus(String did, DidProperty.Status status) {

        // A null status falls back to all.
        status = status == null ? DidProperty.Status.all : status;
        // The enum name forms the last path segment, e.g. normal gives
        // "<base>/api/1/didexplorer/did/<did>/status/normal".
        String requestUrl = String.format("%s/api/1/didexplorer/did/%s/status/%s", this.didAgentNet, did, status.name());
        return getAgentInfo(requestUrl);
    }


}
