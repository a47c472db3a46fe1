// Stand-in for an ELA main chain node, as ElaWallet (exchange module) calls it: POST {"method", "params"}
// to its URL; reply {"status":200,"result":...}, or status 400 (refused, malformed) / 404 (unknown txid)
// with the reason. Methods: getbalance {address}, listunspent {address}, sendrawtransaction {data},
// getrawtransaction {txid}; amounts in sela (1 ELA = 100,000,000 sela).
// It keeps the UTXO set in memory and funds the addresses given at start in one genesis transaction.
// A raw transaction is the hex of "unsigned JSON" + "\n" + hex r||s of a P-256 ECDSA signature over the
// SHA-256 of the unsigned JSON (the txid). It is accepted only when the signature verifies against its
// publicKey, every input is an unspent output of the address of that key (computed here: Base58Check of
// 0x21 + RIPEMD-160(SHA-256(key))), the outputs go to valid addresses and do not exceed the inputs.
// Each accepted transaction makes a block of its own, so it is confirmed at once.
package org.dalnetia.dma.stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.ECDSASigner;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ElaNodeStub {

    private static final X9ECParameters P256 = CustomNamedCurves.getByName("secp256r1");
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final HexFormat HEX = HexFormat.of();

    /** txid -> the transaction (without confirmations) and the height of its block. */
    private final Map<String, JSONObject> txs = new HashMap<>();
    private final Map<String, Integer> heights = new HashMap<>();
    /** "txid:index" -> {txid, index, address, amount}, oldest first. */
    private final Map<String, JSONObject> utxos = new LinkedHashMap<>();
    private int height;
    private final StubServer server;

    /**
     * Port 0 takes a free port; funds maps addresses to their starting balance in ELA.
     */
    public ElaNodeStub(int port, Map<String, BigDecimal> funds) throws IOException {
        JSONArray outputs = new JSONArray();
        funds.forEach((address, ela) -> outputs.add(output(address, ela.movePointRight(8).longValueExact())));
        record(HEX.formatHex(sha256(outputs.toJSONString().getBytes(StandardCharsets.UTF_8))), new JSONArray(), outputs, "genesis");
        server = new StubServer(port, this::handle);
    }

    public String getUrl() {
        return server.getUrl();
    }

    public void stop() {
        server.stop();
    }

    private synchronized Object handle(HttpExchange exchange) {
        JSONObject body = StubServer.json(exchange);
        JSONObject params = body.containsKey("params") ? body.getJSONObject("params") : new JSONObject();
        String method = body.getString("method");
        try {
            switch (String.valueOf(method)) {
                case "getbalance":
                    return reply(200, unspent(params.getString("address")).stream()
                            .mapToLong(u -> ((JSONObject) u).getLongValue("amount")).sum());
                case "listunspent":
                    return reply(200, unspent(params.getString("address")));
                case "sendrawtransaction":
                    return reply(200, send(params.getString("data")));
                case "getrawtransaction":
                    String txid = params.getString("txid");
                    if (!txs.containsKey(txid)) {
                        return reply(404, "unknown transaction " + txid);
                    }
                    JSONObject tx = (JSONObject) txs.get(txid).clone();
                    tx.put("confirmations", height - heights.get(txid) + 1);
                    return reply(200, tx);
                default:
                    return reply(400, "unknown method " + method);
            }
        } catch (RuntimeException e) {
            return reply(400, e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private JSONArray unspent(String address) {
        JSONArray list = new JSONArray();
        utxos.values().stream().filter(u -> u.getString("address").equals(address)).forEach(list::add);
        return list;
    }

    private String send(String data) {
        byte[] raw = HEX.parseHex(data);
        int cut = raw.length - 1;
        while (cut >= 0 && raw[cut] != '\n') {
            cut--;
        }
        if (cut < 0) {
            throw new IllegalArgumentException("raw transaction has no signature");
        }
        byte[] unsigned = Arrays.copyOf(raw, cut);
        byte[] hash = sha256(unsigned);
        JSONObject tx = JSON.parseObject(new String(unsigned, StandardCharsets.UTF_8));
        byte[] publicKey = HEX.parseHex(tx.getString("publicKey"));
        if (!verify(publicKey, hash, new String(raw, cut + 1, raw.length - cut - 1, StandardCharsets.UTF_8))) {
            throw new IllegalArgumentException("signature does not verify");
        }
        String signer = address(publicKey);
        JSONArray inputs = new JSONArray();
        Set<String> seen = new HashSet<>();
        long in = 0;
        for (Object o : tx.getJSONArray("inputs")) {
            JSONObject input = (JSONObject) o;
            String key = input.getString("txid") + ":" + input.getIntValue("index");
            JSONObject utxo = utxos.get(key);
            if (utxo == null || !seen.add(key)) {
                throw new IllegalArgumentException("input " + key + " is spent or does not exist");
            }
            if (!utxo.getString("address").equals(signer)) {
                throw new IllegalArgumentException("input " + key + " does not belong to " + signer);
            }
            inputs.add(utxo);
            in += utxo.getLongValue("amount");
        }
        long out = 0;
        JSONArray outputs = new JSONArray();
        for (Object o : tx.getJSONArray("outputs")) {
            JSONObject output = (JSONObject) o;
            long amount = output.getLongValue("amount");
            if (!isAddress(output.getString("address")) || amount <= 0) {
                throw new IllegalArgumentException("bad output " + output);
            }
            outputs.add(output(output.getString("address"), amount));
            out += amount;
        }
        if (inputs.isEmpty() || outputs.isEmpty()) {
            throw new IllegalArgumentException("a transaction needs inputs and outputs");
        }
        if (out > in) {
            throw new IllegalArgumentException("outputs " + out + " sela exceed inputs " + in + " sela");
        }
        String txid = HEX.formatHex(hash);
        record(txid, inputs, outputs, tx.getString("memo"));
        return txid;
    }

    /** Spends inputs (unspent outputs), adds outputs as unspent, and puts the transaction in a new block. */
    private void record(String txid, JSONArray inputs, JSONArray outputs, String memo) {
        long fee = 0;
        for (Object o : inputs) {
            JSONObject input = (JSONObject) o;
            utxos.remove(input.getString("txid") + ":" + input.getIntValue("index"));
            fee += input.getLongValue("amount");
        }
        for (int i = 0; i < outputs.size(); i++) {
            JSONObject utxo = (JSONObject) outputs.getJSONObject(i).clone();
            utxo.put("txid", txid);
            utxo.put("index", i);
            utxos.put(txid + ":" + i, utxo);
            fee -= outputs.getJSONObject(i).getLongValue("amount");
        }
        JSONObject tx = new JSONObject(true);
        tx.put("txid", txid);
        tx.put("inputs", inputs);
        tx.put("outputs", outputs);
        tx.put("memo", memo);
        tx.put("fee", inputs.isEmpty() ? 0 : fee);
        txs.put(txid, tx);
        heights.put(txid, ++height);
    }

    private static JSONObject output(String address, long amount) {
        JSONObject output = new JSONObject(true);
        output.put("address", address);
        output.put("amount", amount);
        return output;
    }

    private static JSONObject reply(int status, Object result) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("result", result);
        return reply;
    }

    /** P-256 ECDSA check of a hex r||s signature; the DID node stand-in shares it. */
    static boolean verify(byte[] publicKey, byte[] hash, String signature) {
        byte[] rs = HEX.parseHex(signature);
        if (rs.length != 64) {
            return false;
        }
        ECDSASigner signer = new ECDSASigner();
        signer.init(false, new ECPublicKeyParameters(P256.getCurve().decodePoint(publicKey), new ECDomainParameters(P256)));
        return signer.verifySignature(hash, new BigInteger(1, Arrays.copyOf(rs, 32)), new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)));
    }

    /** Base58Check of 0x21 + RIPEMD-160(SHA-256(publicKey)). */
    private static String address(byte[] publicKey) {
        return address((byte) 0x21, publicKey);
    }

    /** Base58Check of prefix + RIPEMD-160(SHA-256(publicKey)); the DID node stand-in shares it. */
    static String address(byte prefix, byte[] publicKey) {
        // The key is hashed bare here. A real ELA standard address hashes the redeem script
        // instead, which is a push byte, the compressed key and a CHECKSIG byte. So for the same
        // key this gives a different address than a real wallet would.
        RIPEMD160Digest ripemd = new RIPEMD160Digest();
        ripemd.update(sha256(publicKey), 0, 32);
        byte[] data = new byte[25];
        data[0] = prefix;
        ripemd.doFinal(data, 1);
        System.arraycopy(sha256(sha256(Arrays.copyOf(data, 21))), 0, data, 21, 4);
        StringBuilder sb = new StringBuilder();
        for (BigInteger n = new BigInteger(1, data); n.signum() > 0; n = n.divide(BigInteger.valueOf(58))) {
            sb.append(ALPHABET.charAt(n.mod(BigInteger.valueOf(58)).intValue()));
        }
        return sb.reverse().toString();
    }

    private static boolean isAddress(String address) {
        BigInteger n = BigInteger.ZERO;
        for (char c : String.valueOf(address).toCharArray()) {
            if (ALPHABET.indexOf(c) < 0) {
                return false;
            }
            n = n.multiply(BigInteger.valueOf(58)).add(BigInteger.valueOf(ALPHABET.indexOf(c)));
        }
        byte[] data = n.toByteArray();
        return data.length == 25 && data[0] == 0x21
                && Arrays.equals(Arrays.copyOf(sha256(sha256(Arrays.copyOf(data, 21))), 4), Arrays.copyOfRange(data, 21, 25));
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
