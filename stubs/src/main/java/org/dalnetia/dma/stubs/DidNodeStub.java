// Stand-in for the DID side chain node and the DID explorer (didAgentNet); see the class comment.
package org.dalnetia.dma.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

/**
 * Stands in for the DID side chain node and the DID explorer (the SDK's didAgentNet), one server
 * for both. Node: POST /api/1/tx {"payload":text,"pub":hex,"sig":hex[,"payPub","paySig"]} takes a
 * property transaction (payload {"did","type":"set"|"update","properties":{k:v}},
 * {"did","type":"delete","key"} or {"did","type":"json","json"}, each with a "nonce") once the P-256 signature over
 * SHA-256(payload) checks and the DID derived from pub (Base58Check of 0x67 + RIPEMD-160(SHA-256
 * (pub))) is the payload's DID; result: txid. GET /api/1/tx/{txid}: result is the payload. A
 * property a later set/update/delete of its key replaces becomes deprecated. Explorer:
 * GET /api/1/didexplorer/did/{did}/status/{all|normal|deprecated} and
 * /api/1/didexplorer/did/{did}/property?key=K (normal ones): result [{"key","value","txid","status"}].
 * Replies are {"status":200,"result":..}, or an error status with the reason.
 */
public class DidNodeStub {


    private final Map<String, JSONObject> txs = new HashMap<>();
    /* every property ever set, in order: did, key, value, txid, status */
    private final List<JSONObject> properties = new ArrayList<>();
    private final StubServer server;

    public DidNodeStub() throws IOException {
        server = new StubServer(0, this::handle);
    }

    public String getUrl() {
        return server.getUrl();
    }

    public void stop() {
        server.stop();
    }

    private synchronized Object handle(HttpExchange exchange) {
        String[] p = exchange.getRequestURI().getPath().split("/");
        if (p.length == 4 && "tx".equals(p[3]) && "POST".equals(exchange.getRequestMethod())) {
            return submit(StubServer.json(exchange));
        }
        if (p.length == 5 && "tx".equals(p[3])) {
            JSONObject tx = txs.get(p[4]);
            return tx == null ? error(404, "unknown txid " + p[4]) : ok(tx);
        }
        if (p.length == 8 && "didexplorer".equals(p[3]) && "status".equals(p[6])) {
            if (!Arrays.asList("all", "normal", "deprecated").contains(p[7])) {
                return error(400, "unknown status " + p[7]);
            }
            return ok(list(p[5], p[7], null));
        }
        if (p.length == 7 && "didexplorer".equals(p[3]) && "property".equals(p[6])) {
            return ok(list(p[5], "normal", StubServer.query(exchange).getString("key")));
        }
        return error(404, "no such path");
    }

    private Object submit(JSONObject tx) {
        String text = tx.getString("payload");
        JSONObject payload = JSON.parseObject(text);
        String did = payload.getString("did");
        if (!verify(tx.getString("pub"), text, tx.getString("sig")) || !did.equals(toDid(tx.getString("pub")))) {
            return error(401, "bad DID signature");
        }
        if (tx.containsKey("payPub") && !verify(tx.getString("payPub"), text, tx.getString("paySig"))) {
            return error(401, "bad fee payer signature");
        }
        String txid = Numeric.toHexStringNoPrefix(Hash.sha256((text + tx.getString("sig")).getBytes(StandardCharsets.UTF_8)));
        if (txs.containsKey(txid)) {
            return error(409, "duplicate transaction");
        }
        String type = payload.getString("type");
        JSONObject props = payload.getJSONObject("properties");
        switch (type) {
            case "set":
            case "update":
                for (String key : props.keySet()) {
                    if (!deprecate(did, key) && type.equals("update")) {
                        return error(404, "no property " + key + " to update");
                    }
                    JSONObject property = new JSONObject(true);
                    property.put("key", key);
                    property.put("value", props.getString(key));
                    property.put("txid", txid);
                    property.put("status", "normal");
                    property.put("did", did);
                    properties.add(property);
                }
                break;
            case "delete":
                if (!deprecate(did, payload.getString("key"))) {
                    return error(404, "no property " + payload.getString("key") + " to delete");
                }
                break;
            case "json":
                break;
            default:
                return error(400, "unknown type " + type);
        }
        txs.put(txid, payload);
        return ok(txid);
    }

    private boolean deprecate(String did, String key) {
        boolean found = false;
        for (JSONObject property : properties) {
            if (property.getString("did").equals(did) && property.getString("key").equals(key) && "normal".equals(property.getString("status"))) {
                property.put("status", "deprecated");
                found = true;
            }
        }
        return found;
    }

    private List<JSONObject> list(String did, String status, String key) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject property : properties) {
            if (property.getString("did").equals(did) && (key == null || key.equals(property.getString("key")))
                    && ("all".equals(status) || status.equals(property.getString("status")))) {
                list.add(property);
            }
        }
        return list;
    }

    private static JSONObject ok(Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 200);
        reply.put("result", result);
        return reply;
    }

    private static StubServer.Reply error(int status, String reason) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("result", reason);
        return new StubServer.Reply(status, reply);
    }

    private static boolean verify(String pub, String message, String sig) {
        try {
            return ElaNodeStub.verify(Numeric.hexStringToByteArray(pub), Hash.sha256(message.getBytes(StandardCharsets.UTF_8)), sig);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String toDid(String pub) {
        return ElaNodeStub.address((byte) 0x67, Numeric.hexStringToByteArray(pub));
    }
}
