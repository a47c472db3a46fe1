/*
 * Derives DID accounts from mnemonics or private keys and talks JSON over HTTP to one DID node.
 * Every write goes through send, which takes the partial payload built by the public method and
 * fills in the DID, the type and a random nonce. It serialises that payload once, signs the exact
 * text with the DID key (and with the payer key when one is given), and posts it. Reads fetch a
 * transaction by id through getTx and pick a property, or the JSON text, out of its payload.
 * signInfo and verifyInfo sign and check arbitrary messages without any network call.
 */
package org.dalnetia.dma.base.passport;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;
import java.util.UUID;

import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.util.ela.HttpKit;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.entity.ela.SignDataEntity;

/**
 * Client of a DID side chain node. DID property changes are transactions signed with the DID key.
 * HTTP shape (JSON; every reply is {"status":200,"result":...}, another status with the reason):
 * <pre>
 * POST {node}/api/1/tx  {"payload":"&lt;text&gt;","pub":"&lt;hex&gt;","sig":"&lt;hex&gt;"[,"payPub":..,"paySig":..]} -> result: txid
 *      payload = {"did":D,"type":"set"|"update","properties":{k:v,..}} | {"did":D,"type":"delete","key":k}
 *              | {"did":D,"type":"json","json":"&lt;text&gt;"}, each with a random "nonce"
 *      sig: P-256 ECDSA over SHA-256 of payload by the DID key; paySig: the same by the fee payer's key
 * GET  {node}/api/1/tx/{txid} -> result: the payload object
 * </pre>
 */
public class DidRpc {

    private final String nodeUrl;

    public DidRpc(String nodeUrl) {
        this.nodeUrl = nodeUrl.endsWith("/") ? nodeUrl.substring(0, nodeUrl.length() - 1) : nodeUrl;
    }

    public DIDAccount create(HdSupport.MnemonicType mnemonicType) {
        // A fresh mnemonic is generated and derived as in exportByMnemonic, so the returned
        // account's getMnemonic is set.
        return exportByMnemonic(HdSupport.generateMnemonic(mnemonicType));
    }

    public DIDAccount exportByPrivateKey(String privateKey) {
        return new DIDAccount(privateKey);
    }

    /**
     * The key is the SLIP-10 P-256 master key of the mnemonic's BIP-39 seed (no passphrase).
     */
    public DIDAccount exportByMnemonic(String mnemonic) {
        return DIDAccount.fromMnemonic(mnemonic);
    }

    /**
     * Publishes the properties; payPrivateKey co-signs as the fee payer. Result: the txid.
     */
    public ReturnMsgEntity<String> setAgentInfo(String didPrivateKey, String payPrivateKey, Map<String, String> keyMap) {
        JSONObject payload = new JSONObject();
        payload.put("properties", keyMap);
        return send(didPrivateKey, payPrivateKey, "set", payload);
    }

    /**
     * Replaces the DID's current value of key; the old one becomes deprecated.
     */
    public ReturnMsgEntity<String> updateAgentInfo(String didPrivateKey, String key, String value) {
        JSONObject properties = new JSONObject();
        properties.put(key, value);
        JSONObject payload = new JSONObject();
        payload.put("properties", properties);
        return send(didPrivateKey, null, "update", payload);
    }

    public ReturnMsgEntity<String> deleteAgentInfo(String privateKey, String key) {
        JSONObject payload = new JSONObject();
        payload.put("key", key);
        return send(privateKey, null, "delete", payload);
    }

    public ReturnMsgEntity<String> setJsonInfo(String privateKey, String jsonString) {
        JSONObject payload = new JSONObject();
        payload.put("json", jsonString);
        return send(privateKey, null, "json", payload);
    }

    /**
     * Result: {"key":"value"} of that property in the transaction.
     */
    public ReturnMsgEntity getAgentInfoByTxid(String txid, String key) {
        ReturnMsgEntity<Object> tx = getTx(txid);
        // A failed lookup is returned unchanged, keeping the node's status and reason.
        if (!RetCodeConstant.SUCC.equals(tx.getStatus())) {
            return tx;
        }
        // fastjson parses the Object-typed result into a JSONObject, and this cast relies on that.
        JSONObject properties = ((JSONObject) tx.getResult()).getJSONObject("properties");
        if (properties == null || !properties.containsKey(key)) {
            return new ReturnMsgEntity<String>().setStatus(RetCodeConstant.PROCESS_ERROR).setResult("no property " + key + " in " + txid);
        }
        JSONObject property = new JSONObject();
        // getString gives the value as text; the result is that single pair serialised as JSON.
        property.put(key, properties.getString(key));
        return new ReturnMsgEntity<String>().setStatus(RetCodeConstant.SUCC).setResult(property.toJSONString());
    }

    /**
     * Result: the JSON text setJsonInfo published.
     */
    public ReturnMsgEntity getJsonInfoByTxid(String txid) {
        ReturnMsgEntity<Object> tx = getTx(txid);
        if (!RetCodeConstant.SUCC.equals(tx.getStatus())) {
            return tx;
        }
        String json = ((JSONObject) tx.getResult()).getString("json");
        return json == null ? new ReturnMsgEntity<String>().setStatus(RetCodeConstant.PROCESS_ERROR).setResult("no JSON info in " + txid)
                : new ReturnMsgEntity<String>().setStatus(RetCodeConstant.SUCC).setResult(json);
    }

    public SignDataEntity signInfo(SignDataEntity entity) {
        // The given entity is filled in place and returned; pub is set from the key, so the
        // receiver can verify without knowing the key.
        DIDAccount account = new DIDAccount(entity.getPrivateKey());
        entity.setSig(account.sign(entity.getMsg()));
        entity.setPub(account.getPublicKey());
        return entity;
    }

    public Boolean verifyInfo(SignDataEntity entity) {
        return DIDAccount.verify(entity.getPub(), entity.getMsg(), entity.getSig());
    }

    private ReturnMsgEntity<String> send(String didPrivateKey, String payPrivateKey, String type, JSONObject payload) {
        // The DID comes from the signing key itself, so the payload's did always belongs to the
        // key that signs it.
        DIDAccount account = new DIDAccount(didPrivateKey);
        payload.put("did", account.getDid());
        payload.put("type", type);
        // signatures are deterministic: the nonce keeps two equal changes apart
        payload.put("nonce", UUID.randomUUID().toString());
        // The text is produced once and used both as the payload field and as the signed message,
        // so the node checks the signature over exactly the characters it receives.
        String text = payload.toJSONString();
        JSONObject tx = new JSONObject();
        tx.put("payload", text);
        tx.put("pub", account.getPublicKey());
        tx.put("sig", account.sign(text));
        // Without a payer key only the DID key signs; with one, both keys sign the same text.
        if (payPrivateKey != null) {
            DIDAccount payer = new DIDAccount(payPrivateKey);
            tx.put("payPub", payer.getPublicKey());
            tx.put("paySig", payer.sign(text));
        }
        // The node's JSON reply, with its status and result, is parsed straight into a
        // ReturnMsgEntity with a String result, which is the txid on success.
        return JSON.parseObject(HttpKit.post(nodeUrl + "/api/1/tx", tx.toJSONString()), new TypeReference<ReturnMsgEntity<String>>() {
        });
    }

    /**
     * Result: the payload object, or the node's reason text.
     */
    private ReturnMsgEntity<Object> getTx(String txid) {
        // The txid is appended to the path as given, without encoding.
        return JSON.parseObject(HttpKit.get(nodeUrl + "/api/1/tx/" + txid), new TypeReference<ReturnMsgEntity<Object>>() {
        });
    }
}
