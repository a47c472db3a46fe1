/*
 * Manages ELA accounts and moves funds by exchanging JSON with a single node URL. Account creation
 * and import delegate to ElaAccount and HdSupport. Queries go through call, which posts the method
 * envelope and parses the reply, and ok turns any non-200 status into IllegalStateException. A
 * transfer runs rawTx, which checks the outputs, takes unspent outputs until they cover the
 * amounts plus the fee, adds change, and signs and hex-encodes the compact JSON; sendTx then posts
 * the result. Amounts cross the wire in sela and are converted with sela and ela.
 */
package org.dalnetia.dma.base.wallet;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.util.ela.HttpKit;
import org.dalnetia.dma.utility.entity.ela.ChainType;
import org.dalnetia.dma.utility.entity.ela.TransactionInfo;
import org.web3j.crypto.Hash;
import org.web3j.utils.Numeric;

/**
 * ELA wallet: accounts from mnemonics or private keys, and UTXO transfers through one ELA main
 * chain node.
 * <p>
 * Node API: POST {"method": m, "params": {...}} to nodeUrl; the reply is {"status":200,"result":...},
 * or another status with the reason as result (404: unknown txid). Amounts on the wire are sela
 * (1 ELA = 100,000,000 sela).
 * <ul>
 * <li>getbalance {address} -> sela</li>
 * <li>listunspent {address} -> [{txid, index, address, amount}]</li>
 * <li>sendrawtransaction {data} -> txid</li>
 * <li>getrawtransaction {txid} -> {txid, inputs [{txid, index, address, amount}], outputs [{address, amount}], memo, fee, confirmations}</li>
 * </ul>
 * Raw transaction: hex of the UTF-8 text "unsigned JSON" + "\n" + signature. The unsigned JSON is
 * {"inputs":[{"txid","index"}],"outputs":[{"address","amount"}],"memo","publicKey"}; the signature
 * is hex r||s of P-256 ECDSA over the SHA-256 of the unsigned JSON's bytes, and the txid is that
 * SHA-256 in hex. The fee is a fixed 10000 sela taken from the change.
 */
public class ElaWallet {

    /**
     * Kept in sela so rawTx can add it to output totals as a long; 10000 sela is 0.0001 ELA.
     */
    private static final long FEE_SELA = 10_000L;
    /** The fee of every transfer, in ELA. */
    public static final BigDecimal FEE = ela(FEE_SELA);

    private final String nodeUrl;

    public ElaWallet(String nodeUrl) {
        this.nodeUrl = nodeUrl;
    }

    public ElaAccount create(HdSupport.MnemonicType mnemonicType) {
        return create(mnemonicType, null);
    }

    /**
     * A new account from a new mnemonic; pwd is the BIP-39 passphrase.
     */
    public ElaAccount create(HdSupport.MnemonicType mnemonicType, String pwd) {
        return exportByMnemonic(HdSupport.generateMnemonic(mnemonicType), pwd);
    }

    public ElaAccount exportByPrivateKey(String privateKey) {
        return new ElaAccount(privateKey);
    }

    public ElaAccount exportByMnemonic(String mnemonic) {
        return exportByMnemonic(mnemonic, null);
    }

    public ElaAccount exportByMnemonic(String mnemonic, String pwd) {
        return ElaAccount.fromMnemonic(mnemonic, pwd);
    }

    /**
     * The address's unspent total in ELA, as plain decimal text.
     */
    public String balance(String address) {
        // getLongValue reads the sela count. For example, 150000000 becomes 1.5 once ela scales it
        // by 8 places and drops trailing zeros.
        return ela(ok(call("getbalance", param("address", address))).getLongValue("result")).toPlainString();
    }

    public String transfer(String privateKey, String _to, BigDecimal _value, String memo) throws Exception {
        return transferWithArray(privateKey, Collections.singletonList(_to), Collections.singletonList(_value), memo);
    }

    /**
     * One transaction paying _value.get(i) ELA to _to.get(i). Returns the node's reply text, or
     * status 400 with the reason when the transaction cannot be made (bad address or amount,
     * insufficient balance).
     */
    public String transferWithArray(String privateKey, List<String> _to, List<BigDecimal> _value, String memo) throws Exception {
        String raw;
        try {
            // Only IllegalArgumentException, which rawTx and sela raise for bad input, becomes a
            // 400 reply. Node and HTTP failures propagate as IllegalStateException.
            raw = rawTx(privateKey, _to, _value, memo);
        } catch (IllegalArgumentException e) {
            return reply(400, e.getMessage());
        }
        // sendTx returns the node's reply text, so an acceptance and a node refusal both come back
        // as a string rather than an exception.
        return sendTx(raw, ChainType.MAIN_CHAIN);
    }

    /**
     * Null when the node does not know txid. Amounts and fee in ELA.
     */
    public TransactionInfo transactionInfo(String txid) {
        JSONObject reply = call("getrawtransaction", param("txid", txid));
        // Checked before ok, which would otherwise throw on the 404 that marks an unknown txid.
        if (reply.getIntValue("status") == 404) {
            return null;
        }
        TransactionInfo info = ok(reply).getJSONObject("result").toJavaObject(TransactionInfo.class);
        // The node sends amounts in sela. longValueExact throws on a fractional or out-of-range
        // amount rather than truncating, and each amount, including the fee, is rewritten in place
        // as ELA.
        info.getInputs().forEach(in -> in.setAmount(ela(in.getAmount().longValueExact())));
        info.getOutputs().forEach(out -> out.setAmount(ela(out.getAmount().longValueExact())));
        info.setFee(ela(info.getFee().longValueExact()));
        return info;
    }

    public Boolean checkAddr(String address) {
        return ElaAccount.isAddress(address);
    }

    /**
     * True once the node holds txid in a block.
     */
    public Boolean getStatusByHash(String txid) {
        TransactionInfo info = transactionInfo(txid);
        // Missing confirmations count as unconfirmed, so a pending transaction gives false rather
        // than a NullPointerException.
        return info != null && info.getConfirmations() != null && info.getConfirmations() > 0;
    }

    /**
     * The signed raw transaction paying _value ELA to _to, spending privateKey's unspent outputs.
     */
    public String getRawTx(String privateKey, String _to, BigDecimal _value, String memo) throws Exception {
        return rawTx(privateKey, Collections.singletonList(_to), Collections.singletonList(_value), memo);
    }

    /**
     * The raw transaction as JSON: inputs, outputs (amounts in sela), memo, publicKey, signature, txid.
     */
    public String decodeRawTx(String rawTransaction) throws IOException {
        try {
            // Reverses rawTx: hex bytes become UTF-8 text, which is split at the last newline
            // because the signature follows it and the compact JSON before it contains none.
            String text = new String(Numeric.hexStringToByteArray(rawTransaction), StandardCharsets.UTF_8);
            int cut = text.lastIndexOf('\n');
            String unsigned = text.substring(0, cut);
            // OrderedField keeps the key order, so the result lists the fields as they were
            // signed.
            JSONObject tx = JSON.parseObject(unsigned, Feature.OrderedField);
            tx.put("signature", text.substring(cut + 1));
            // Recomputes the txid from the unsigned text exactly as rawTx hashed it; any change to
            // that text gives a different id.
            tx.put("txid", Numeric.toHexStringNoPrefix(Hash.sha256(unsigned.getBytes(StandardCharsets.UTF_8))));
            return tx.toJSONString();
        } catch (RuntimeException e) {
            throw new IOException("not a raw transaction: " + e.getMessage(), e);
        }
    }

    /**
     * Sends a raw transaction; returns the node's reply text ({"status":200,"result":txid} when
     * accepted). This wallet's node is a main chain node, so other chain types get status 400.
     */
    public String sendTx(String rawData, ChainType type) {
        // Refused locally, without contacting the node.
        if (type != ChainType.MAIN_CHAIN) {
            return reply(400, "the node serves MAIN_CHAIN, not " + type);
        }
        return post("sendrawtransaction", param("data", rawData));
    }

    /**
     * The node's unspent outputs of address: txid, index, address, amount (sela).
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public List<Map> getUTXOByAddr(String address) {
        // A raw list of the parsed JSON objects; rawTx reads txid, index and amount from each map.
        return (List) ok(call("listunspent", param("address", address))).getJSONArray("result");
    }

    private String rawTx(String privateKey, List<String> to, List<BigDecimal> value, String memo) {
        ElaAccount account = exportByPrivateKey(privateKey);
        // Requires at least one address and exactly one amount per address; the two lists are
        // matched by position.
        if (to == null || value == null || to.isEmpty() || to.size() != value.size()) {
            throw new IllegalArgumentException("give one amount per address");
        }
        JSONArray outputs = new JSONArray();
        // need starts at the fee, so the inputs must cover the fee plus every output. For example,
        // paying 1 and 0.5 ELA needs 150010000 sela.
        long need = FEE_SELA;
        for (int i = 0; i < to.size(); i++) {
            if (!checkAddr(to.get(i))) {
                throw new IllegalArgumentException("invalid ELA address: " + to.get(i));
            }
            // sela rejects zero, negative amounts and amounts with more than 8 decimals, so a bad
            // amount aborts before any node call.
            long amount = sela(value.get(i));
            outputs.add(output(to.get(i), amount));
            need += amount;
        }
        JSONArray inputs = new JSONArray();
        long have = 0;
        for (Map<?, ?> utxo : getUTXOByAddr(account.getAddress())) {
            // Greedy in the order the node lists the UTXOs: it stops as soon as the running total
            // covers need.
            if (have >= need) {
                break;
            }
            JSONObject input = new JSONObject(true);
            input.put("txid", utxo.get("txid"));
            input.put("index", ((Number) utxo.get("index")).intValue());
            inputs.add(input);
            have += ((Number) utxo.get("amount")).longValue();
        }
        // have falls short only when every listed UTXO was taken; the message reports both totals
        // in ELA.
        if (have < need) {
            throw new IllegalArgumentException("insufficient balance: " + ela(have).toPlainString() + " ELA, needs "
                    + ela(need).toPlainString() + " ELA with the fee");
        }
        // For example, UTXOs of 100000000 and 60000000 against a need of 150010000: both are
        // taken, have is 160000000, and 9990000 sela of change goes back to the sender after the
        // payments. An exact cover adds no change output.
        if (have > need) {
            outputs.add(output(account.getAddress(), have - need));
        }
        // Insertion-ordered object, so the signed text always has the same key order; the
        // signature and txid depend on these exact bytes.
        JSONObject tx = new JSONObject(true);
        tx.put("inputs", inputs);
        tx.put("outputs", outputs);
        tx.put("memo", memo);
        tx.put("publicKey", account.getPublicKey());
        String unsigned = tx.toJSONString();
        // Signs the SHA-256 digest of the unsigned text; that same digest in hex is the txid
        // decodeRawTx reports.
        String signature = account.sign(Hash.sha256(unsigned.getBytes(StandardCharsets.UTF_8)));
        return Numeric.toHexStringNoPrefix((unsigned + "\n" + signature).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject output(String address, long amount) {
        JSONObject output = new JSONObject(true);
        output.put("address", address);
        output.put("amount", amount);
        return output;
    }

    /**
     * For example, 0.5 becomes 50000000, while 0.000000001 moves to 0.1, fails longValueExact and
     * is reported as having too many decimals.
     */
    private static long sela(BigDecimal ela) {
        if (ela == null || ela.signum() <= 0) {
            throw new IllegalArgumentException("amount must be positive: " + ela);
        }
        try {
            return ela.movePointRight(8).longValueExact();
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("amount has more than 8 decimals: " + ela);
        }
    }

    private static BigDecimal ela(long sela) {
        // Inverse of sela: 10000 gives 0.0001, and 150000000 gives 1.5 once trailing zeros are
        // stripped.
        return BigDecimal.valueOf(sela, 8).stripTrailingZeros();
    }

    private static JSONObject param(String key, Object value) {
        JSONObject params = new JSONObject();
        params.put(key, value);
        return params;
    }

    /**
     * Builds the same status and result shape the node uses, so callers read local refusals and
     * node replies the same way.
     */
    private static String reply(int status, String result) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", status);
        reply.put("result", result);
        return reply.toJSONString();
    }

    private JSONObject call(String method, JSONObject params) {
        // Parses whatever the node returns; callers apply ok or inspect status themselves.
        return JSON.parseObject(post(method, params));
    }

    private static JSONObject ok(JSONObject reply) {
        if (reply.getIntValue("status") != 200) {
            throw new IllegalStateException("ELA node: " + reply.getString("result"));
        }
        return reply;
    }

    private String post(String method, JSONObject params) {
        // The params object is nested inside the method envelope as a JSON object.
        JSONObject body = new JSONObject(true);
        body.put("method", method);
        body.put("params", params);
        return HttpKit.post(nodeUrl, body.toJSONString());
    }
}
