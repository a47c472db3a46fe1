/*
 * Runs ElaWalletService end to end against a node started once for the class, whose only funded
 * address is the one KEY controls. start() first derives that address through a throwaway service
 * whose URL is not the node's. It then starts the node with 100 on that address and builds the
 * shared service. The tests share the funded address and may run in any order, so each reads
 * from's balance just before acting and asserts only the difference, including ElaWallet.FEE per
 * transfer. Recipients are fresh addresses, so their balances are expected to start at zero.
 */
package org.dalnetia.dma.service.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import org.dalnetia.dma.base.entity.ela.ElaAccount;
import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.base.wallet.ElaWallet;
import org.dalnetia.dma.service.payment.Config;
import org.dalnetia.dma.stubs.ElaNodeStub;
import org.dalnetia.dma.utility.entity.ela.ChainType;
import org.dalnetia.dma.utility.entity.ela.TransactionInfo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * ElaWalletService against the ELA node stand-in, which starts with 100 ELA on the test key's address.
 */
public class ElaWalletServiceTest {

    /**
     * Private key of the funded address; every transfer and raw transaction in this class is
     * signed with it.
     */
    private static final String KEY = "8f2a55949038a9610f50fb23b5883af3b4ecb3c3bb792cbcefbd1542c692be63";
    private static ElaNodeStub node;
    private static ElaWalletService service;
    /**
     * Address derived from KEY in start(), funded with 100 when the node starts.
     */
    private static String from;

    @BeforeClass
    public static void start() throws Exception {
        from = new ElaWalletService("http://127.0.0.1:1").exportByPrivateKey(KEY).getAddress();
        node = new ElaNodeStub(0, Map.of(from, new BigDecimal("100")));
        service = new ElaWalletService(node.getUrl());
    }

    @AfterClass
    public static void stop() {
        node.stop();
    }

    /**
     * balance() returns a string; turning it into BigDecimal lets the tests use compareTo, which
     * ignores scale, so 1.5 equals 1.50000000.
     */
    private static BigDecimal balance(String address) {
        return new BigDecimal(service.balance(address));
    }

    /**
     * Address of a newly created English-mnemonic account, used as a recipient that holds nothing
     * yet.
     */
    private static String newAddress() {
        return service.create(MnemonicType.ENGLISH).getAddress();
    }

    @Test
    public void createAndExport() {
        ElaAccount account = service.create(MnemonicType.ENGLISH);
        // Addresses made by this service start with E and pass checkAddr.
        assertTrue(account.getAddress().startsWith("E") && service.checkAddr(account.getAddress()));
        assertEquals(account.getAddress(), service.exportByMnemonic(account.getMnemonic()).getAddress());
        assertEquals(account.getAddress(), service.exportByPrivateKey(account.getPrivateKey()).getAddress());
        // A password changes the derived key, so the same mnemonic exported without it must give a
        // different address.
        ElaAccount withPwd = service.create(MnemonicType.ENGLISH, "pwd");
        assertEquals(withPwd.getAddress(), service.exportByMnemonic(withPwd.getMnemonic(), "pwd").getAddress());
        assertNotEquals(withPwd.getAddress(), service.exportByMnemonic(withPwd.getMnemonic()).getAddress());
    }

    @Test
    public void transferIsRecorded() throws Exception {
        String to = newAddress();
        BigDecimal before = balance(from);
        // transfer returns a JSON string: status 200 on success, with the txid in result.
        JSONObject reply = JSON.parseObject(service.transfer(KEY, to, new BigDecimal("1.5"), "order 7"));
        assertEquals(200, reply.getIntValue("status"));
        String txid = reply.getString("result");
        assertEquals(0, balance(to).compareTo(new BigDecimal("1.5")));
        // The sender pays the amount plus one FEE; a before of 100 would leave 98.5 minus FEE.
        assertEquals(0, balance(from).compareTo(before.subtract(new BigDecimal("1.5")).subtract(ElaWallet.FEE)));

        TransactionInfo info = service.transactionInfo(txid);
        assertEquals(txid, info.getTxid());
        assertEquals("order 7", info.getMemo());
        assertEquals(0, info.getFee().compareTo(ElaWallet.FEE));
        assertEquals(to, info.getOutputs().get(0).getAddress());
        assertEquals(0, info.getOutputs().get(0).getAmount().compareTo(new BigDecimal("1.5")));
        assertEquals(from, info.getInputs().get(0).getAddress());
        assertTrue(service.getStatusByHash(txid));
        // A well-formed id of 32 zero bytes that no transfer here produced; the node is expected
        // to report no status and no info for it.
        String unknown = "00".repeat(32);
        assertFalse(service.getStatusByHash(unknown));
        assertNull(service.transactionInfo(unknown));
    }

    @Test
    public void transferWithArray() throws Exception {
        String a = newAddress();
        String b = newAddress();
        BigDecimal before = balance(from);
        // Amounts pair with addresses by index, and the memo is null. One FEE covers the whole
        // transaction: the sender loses 1 + 2.25 = 3.25 plus a single FEE.
        JSONObject reply = JSON.parseObject(service.transferWithArray(KEY, Arrays.asList(a, b),
                Arrays.asList(new BigDecimal("1"), new BigDecimal("2.25")), null));
        assertEquals(200, reply.getIntValue("status"));
        assertEquals(0, balance(a).compareTo(new BigDecimal("1")));
        assertEquals(0, balance(b).compareTo(new BigDecimal("2.25")));
        assertEquals(0, balance(from).compareTo(before.subtract(new BigDecimal("3.25")).subtract(ElaWallet.FEE)));
    }

    @Test
    public void transferOverBalanceIsRefused() throws Exception {
        BigDecimal before = balance(from);
        // Sending exactly the balance leaves nothing for FEE, so the reply is expected to be
        // refused with the reason, and from's balance must not change.
        JSONObject reply = JSON.parseObject(service.transfer(KEY, newAddress(), before, null));
        assertNotEquals(200, reply.getIntValue("status"));
        assertTrue(reply.getString("result").contains("insufficient balance"));
        assertEquals(0, balance(from).compareTo(before));
    }

    @Test
    public void checkAddr() {
        // Config.bizElaToDmaAddress serves as a valid address. Changing its character at index 10
        // (to 'b' if it is 'a', otherwise to 'a') must make it invalid, and a 0x-prefixed hex
        // address must be refused as well.
        String address = Config.bizElaToDmaAddress;
        assertTrue(service.checkAddr(address));
        assertFalse(service.checkAddr(address.substring(0, 10) + (address.charAt(10) == 'a' ? 'b' : 'a') + address.substring(11)));
        assertFalse(service.checkAddr("0x79975c419069baafd7a7b37b3b49cda6e8e5ec0f"));
    }

    @Test
    public void rawTransaction() throws Exception {
        String to = newAddress();
        // The raw transaction is only inspected here; it is not broadcast until sendTx below.
        String raw = service.getRawTx(KEY, to, new BigDecimal("0.25"), null);
        JSONObject decoded = JSON.parseObject(service.decodeRawTx(raw));
        JSONObject output = decoded.getJSONArray("outputs").getJSONObject(0);
        assertEquals(to, output.getString("address"));
        // Decoded amounts are in units of 1e-8, so 0.25 is 25,000,000.
        assertEquals(25000000L, output.getLongValue("amount"));

        HexFormat hex = HexFormat.of();
        // The hex is read as UTF-8 text so the recipient can be swapped textually; the test relies
        // on the address appearing in that text.
        String text = new String(hex.parseHex(raw), StandardCharsets.UTF_8);
        // the output redirected to another address: the signature no longer matches
        String tampered = hex.formatHex(text.replace(to, newAddress()).getBytes(StandardCharsets.UTF_8));
        assertEquals(400, JSON.parseObject(service.sendTx(tampered, ChainType.MAIN_CHAIN)).getIntValue("status"));

        // The untampered transaction is accepted, and its txid matches the one decodeRawTx
        // reported.
        JSONObject reply = JSON.parseObject(service.sendTx(raw, ChainType.MAIN_CHAIN));
        assertEquals(200, reply.getIntValue("status"));
        assertEquals(decoded.getString("txid"), reply.getString("result"));
        assertEquals(0, balance(to).compareTo(new BigDecimal("0.25")));
        // the same inputs cannot be spent twice
        assertEquals(400, JSON.parseObject(service.sendTx(raw, ChainType.MAIN_CHAIN)).getIntValue("status"));
    }

    @Test
    public void utxosCoverTheBalance() {
        // The unspent outputs of from, summed in 1e-8 units, must equal its balance exactly. For
        // example, valueOf(9000000000, 8) is 90.00000000.
        List<Map> utxos = service.getUTXOByAddress(from);
        assertNotNull(utxos);
        long sela = 0;
        for (Map utxo : utxos) {
            assertEquals(from, utxo.get("address"));
            sela += ((Number) utxo.get("amount")).longValue();
        }
        assertEquals(0, BigDecimal.valueOf(sela, 8).compareTo(balance(from)));
    }
}
