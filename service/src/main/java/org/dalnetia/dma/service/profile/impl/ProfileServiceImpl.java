/*
 * Serves profile and agent-info requests from two sources. Writes and txid lookups pass through to
 * a DidRpc bound to the chain node. Property listings are fetched by HTTP GET from the DID
 * explorer base URL and parsed into Property lists by getAgentInfo. The Encryption variants wrap
 * the same calls in an Encipher (DefaultEncipher when null is given): keys are encoded before
 * sending and values are decoded on the way back. Data-bank calls build a fresh DataService around
 * this instance for each request.
 */
package org.dalnetia.dma.service.profile.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.passport.DidRpc;
import org.dalnetia.dma.base.util.ela.HttpKit;
import org.dalnetia.dma.service.dataservice.DataService;
import org.dalnetia.dma.service.dataservice.ResponseBody;
import org.dalnetia.dma.service.dataservice.entity.DynamicData;
import org.dalnetia.dma.service.dataservice.entity.Tags;
import org.dalnetia.dma.service.profile.ProfileService;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.util.JsonResult;
import org.dalnetia.dma.utility.util.PageQuery;
import org.dalnetia.dma.utility.util.Validator;
import org.dalnetia.dma.utility.util.encrypt.DefaultEncipher;
import org.dalnetia.dma.utility.util.encrypt.Encipher;

public class ProfileServiceImpl implements ProfileService {

    private String didAgentNet = "https://api-wallet-did-testnet.dalnetia.org";
    private DidRpc didServiceRpc;

    public ProfileServiceImpl(String nodeUrl, String didAgentNet) {
        this.didAgentNet = didAgentNet.endsWith("/") ? didAgentNet.substring(0, didAgentNet.length() - 1) : didAgentNet;
        this.didServiceRpc = new DidRpc(nodeUrl);
    }

    @Override
    public ReturnMsgEntity<String> setAgentInfo(String didPrivateKey, String payPrivateKey, Map<String, String> keyMap) {
        return didServiceRpc.setAgentInfo(didPrivateKey, payPrivateKey, keyMap);
    }

    @Override
    public ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey, String payPrivateKey, Map<String, String> keyMap) {
        return setEncryptionAgentInfo(didPrivateKey, payPrivateKey, keyMap, null);
    }

    @Override
    public ReturnMsgEntity<String> setEncryptionAgentInfo(String didPrivateKey, String payPrivateKey, Map<String, String> keyMap, Encipher encryption) {
        // Keys are encoded with encodeKey and values with encodeValue under didPrivateKey. Every
        // value in keyMap must be non-null because toString is called on it.
        encryption = encryption != null ? encryption : new DefaultEncipher();
        Map<String, String> map = new HashMap<>();
        for (String key : keyMap.keySet()) {
            Object value = keyMap.get(key);
            String encodeValue = encryption.encodeValue(didPrivateKey, value.toString());
            map.put(encryption.encodeKey(key), encodeValue);
        }
        return  didServiceRpc.setAgentInfo(didPrivateKey, payPrivateKey, map);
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
        return getEncryptionAgentInfoByTxid(txid, privateKey, key,null);
    }

    @Override
    public ReturnMsgEntity getEncryptionAgentInfoByTxid(String txid, String privateKey, String key, Encipher encryption) {
        encryption = encryption != null ? encryption : new DefaultEncipher();
        // The chain stores the encoded key, so the lookup must use the same Encipher that was used
        // when writing.
        String appKey = encryption.encodeKey(key);
        ReturnMsgEntity returnMsgEntity = didServiceRpc.getAgentInfoByTxid(txid,appKey);
        // A failed lookup is returned as is, and nothing is decoded.
        if(returnMsgEntity.getStatus().longValue() != RetCodeConstant.SUCC){
            return returnMsgEntity;
        }
        // The result is parsed as a JSON object. Only the entry under the encoded key is decoded
        // and re-added under the plain key. Any other entries pass through untouched.
        String result = returnMsgEntity.getResult().toString();
        JSONObject jsonObject = JSONObject.parseObject(result);
        String ciphertext = jsonObject.getString(appKey);
        String plaintext = encryption.decodeValue(privateKey,ciphertext);
        jsonObject.remove(appKey);
        jsonObject.put(key,plaintext);
        return returnMsgEntity.setResult(jsonObject.toString());
    }

    @Override
    public ReturnMsgEntity<List<Property>> getDIDInfoByKeys(String did, Collection<String> propertyKey) {
        ReturnMsgEntity<List<Property>> didInfo = getNormalAgentInfo(did);
        // Any status other than 200 carries no list and is returned unchanged.
        if(didInfo.getStatus().longValue() != RetCodeConstant.SUCC){
            return didInfo;
        }
        List<Property> result = didInfo.getResult();

        // With a single key, the method returns on the first match, so the list holds at most one
        // property. With several keys, every match is kept in server order. For example, keys
        // {did, email} over [did, email, email] give [did, email, email], while {email} alone
        // gives [email].
        boolean unique = propertyKey.size() == 1;
        List<Property> res = new ArrayList<>(unique ? 1 : 16);

        for (int i = 0; i < result.size(); i++) {
            Property didProperty = result.get(i);
            for (String s : propertyKey) {
                if (didProperty.getKey().equals(s)) {
                    res.add(didProperty);
                    if (unique) {
                        didInfo.setResult(res);
                        return didInfo;
                    }
                }
            }
        }
        // The server's list is emptied before it is replaced by the filtered one.
        didInfo.getResult().clear();
        didInfo.setResult(res);
        return didInfo;
    }

    @Override
    public ReturnMsgEntity<List<Property>> getAllAgentInfo(String did) {
        return getAgentInfoByDIDAndStatus(did, Property.Status.all);
    }

    @Override
    public ReturnMsgEntity<List<Property>> getNormalAgentInfo(String did) {
        return getAgentInfoByDIDAndStatus(did, Property.Status.normal);
    }

    @Override
    public ReturnMsgEntity<List<Property>> getDeprecatedAgentInfo(String did) {
        return getAgentInfoByDIDAndStatus(did, Property.Status.deprecated);
    }

    @Override
    public ReturnMsgEntity<List<Property>> getAgentInfoByKey(String did, String key) {
        // Returns the property entries recorded under this key for the DID, parsed by
        // getAgentInfo.
        String requestUrl = String.format("%s/api/1/didexplorer/did/%s/property?key=%s", didAgentNet, did, key);
        return getAgentInfo(requestUrl);
    }

    @Override
    public ReturnMsgEntity<List<Property>> getEncryptionAgentInfoByKey(String did, String privateKey, String key) {
        return getEncryptionAgentInfoByKey(did, privateKey,key,null);
    }

    @Override
    public ReturnMsgEntity<List<Property>> getEncryptionAgentInfoByKey(String did, String privateKey, String key, Encipher encryption) {
        encryption = encryption != null ? encryption : new DefaultEncipher();
        String encodeKey = encryption.encodeKey(key);
        // Queries by the encoded key, because that is the form in which setEncryptionAgentInfo
        // stored it.
        String requestUrl = String.format("%s/api/1/didexplorer/did/%s/property?key=%s", didAgentNet, did, encodeKey);
        ReturnMsgEntity<List<Property>> returnMsgEntity = getAgentInfo(requestUrl);
        if(returnMsgEntity.getStatus().longValue() != RetCodeConstant.SUCC){
            return returnMsgEntity;
        }
        List<Property> list = returnMsgEntity.getResult();
        // A null or empty list is returned unchanged.
        if(list == null || list.size() <= 0){
            return returnMsgEntity;
        }
        // Each value is decoded in place with privateKey, and its key is reset from the encoded
        // form to the caller's plain key.
        for(Property didProperty : list){
            String value = didProperty.getValue();
            String plaintext = encryption.decodeValue(privateKey,value);
            didProperty.setValue(plaintext);
            didProperty.setKey(key);
        }
        returnMsgEntity.setResult(list);
        return returnMsgEntity;
    }



    public ReturnMsgEntity<String> setJsonInfo(String privateKey, String jsonString) {
        return didServiceRpc.setJsonInfo(privateKey, jsonString);
    }

    /**
     * Reads the explorer's JSON envelope over HTTP GET.
     */
    private ReturnMsgEntity<List<Property>> getAgentInfo(String requestUrl) {
        String result = HttpKit.get(requestUrl);
        ReturnMsgEntity returnMsgEntity = JSON.parseObject(result, new TypeReference<ReturnMsgEntity<Object>>() {
        });
        List<Property> didProperties = null;
        // On success, the result is converted to a string: a null result becomes "", and anything
        // Validator.isJson accepts is parsed as an array of Property. Otherwise the list is empty.
        // On any other status, the result is set to null, so callers must check the status before
        // reading the list.
        if (returnMsgEntity.getStatus().equals(RetCodeConstant.SUCC)) {
            String jsonResult = returnMsgEntity.getResult() == null ? "" : returnMsgEntity.getResult().toString();
            if (Validator.isJson(jsonResult)) {
                didProperties = JSONObject.parseArray(jsonResult, Property.class);
            } else {
                didProperties = new ArrayList<>();
            }
        }
        returnMsgEntity.setResult(didProperties);
        return returnMsgEntity;
    }

    public ReturnMsgEntity getJsonInfoByTxid(String txid) {
        return didServiceRpc.getJsonInfoByTxid(txid);
    }

    private ReturnMsgEntity<List<Property>> getAgentInfoByDIDAndStatus(String did, Property.Status status) {
        // A null status falls back to all. The enum name becomes the path segment, for example
        // .../status/normal.
        status = status == null ? Property.Status.all : status;
        String requestUrl = String.format("%s/api/1/didexplorer/did/%s/status/%s", didAgentNet, did, status.name());
        return getAgentInfo(requestUrl);
    }
    public JsonResult<ResponseBody> saveInitDataToDataBank(String privateKey,String accessToken) {
        new DataService(privateKey,this,StorageMedium.DEFAULT,accessToken);
        return null;
    }

    @Override
    public JsonResult<ResponseBody> saveProfileDataToDataBank(String did, Map<String, String> map) {
        // No access token is at hand here, so the DataService sends none.
        return new DataService(null, this).saveProfileDataToDataBank(did, map);
    }

    @Override
    public JsonResult<PageQuery<Tags>> getLableDataFromDataBank(String accessToken,long pageNumber,long pageSize,String did,String privateKey) {
        // Each call builds its own DataService with the caller's private key and access token, on
        // the default storage medium.
        DataService dataService = new DataService(privateKey,this,StorageMedium.DEFAULT,accessToken);
        return dataService.getLableDataFromDataBank(pageNumber,pageSize,did);

    }

    @Override
    public JsonResult<PageQuery<DynamicData>> getSyncLableDataFromDataBank(String accessToken,long pageNumber,long pageSize,String did,String privateKey) {
        DataService dataService = new DataService(privateKey,this,StorageMedium.DEFAULT,accessToken);
        return dataService.getSyncLableDataFromDataBank(pageNumber,pageSize,did);
    }

    @Override
    public JsonResult<ResponseBody> getProfileDataFromDataBank(String did) {
        // Uses the two-argument DataService, with no private key and no access token.
        return new DataService(null, this).getProfileDataFromDataBank(did);
    }

    @Override
    public JsonResult<ResponseBody> saveInitDataToDataBank(RequestBody requestBody) {
        return new DataService(null, this).saveInitDataToDataBank(requestBody);
    }

}
