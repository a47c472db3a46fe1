/*
 * Exercises PassportServiceImpl against a DidNodeStub that is started once for the class and
 * stopped after it. The tests cover account creation and export; agent-info properties that are
 * set, updated and deleted; encrypted properties; JSON info; signatures; and DidProfile round
 * trips. Every test creates its own DID account, so data written by one test never shows up in
 * another test's queries. Writes return a transaction id as their result, and the txid readers
 * then take that id.
 */
package org.dalnetia.dma.service.passport;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.message.Carrier;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.base.wallet.entity.Wallet;
import org.dalnetia.dma.service.passport.impl.PassportServiceImpl;
import org.dalnetia.dma.service.passport.profile.DidProfile;
import org.dalnetia.dma.service.passport.profile.DidProperty;
import org.dalnetia.dma.service.passport.profile.Gender;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.stubs.DidNodeStub;
import org.dalnetia.dma.utility.dmaenum.WalletType;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.dalnetia.dma.utility.entity.ela.SignDataEntity;
import org.dalnetia.dma.utility.util.encrypt.AppIdEncipher;
import org.dalnetia.dma.utility.util.encrypt.Encipher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * PassportServiceImpl and DidProfile against the DID node and explorer stand-in. The calls it
 * shares with ProfileServiceImpl not tested here are tested in ProfileServiceTest.
 */
public class PassportServiceTest {

    private static DidNodeStub node;
    private static PassportService passport;

    @BeforeClass
    public static void start() throws IOException {
        node = new DidNodeStub();
        // The node URL and the explorer URL both point at the same stub; here the explorer URL
        // gets a trailing slash, while the 404 test gives it an unserved path instead.
        passport = new PassportServiceImpl(node.getUrl(), node.getUrl() + "/");
    }

    @AfterClass
    public static void stop() {
        node.stop();
    }

    /**
     * The listed properties as sorted "key=value" text.
     */
    public static String text(ReturnMsgEntity<? extends List<? extends Property>> reply) {
        // Sorting makes the text independent of the list's order, and repeated keys stay as
        // separate entries, as in "city=Paris,city=Rome" from getAllAgentInfo. It is public and
        // static so ProfileServiceTest can reuse it.
        return reply.getResult().stream().map(p -> p.getKey() + "=" + p.getValue()).sorted().collect(Collectors.joining(","));
    }

    @Test
    public void createAndExport() {
        DIDAccount account = passport.create(HdSupport.MnemonicType.ENGLISH);
        // DIDs made by this service begin with "i".
        assertTrue(account.getDid().startsWith("i"));
        // Export from the mnemonic, and export from the private key, must both derive the same
        // DID; the key export must also give the same public key, so derivation is deterministic.
        assertEquals(account.getDid(), passport.exportByMnemonic(account.getMnemonic()).getDid());
        DIDAccount exported = passport.exportByPrivateKey(account.getPrivateKey());
        assertEquals(account.getDid(), exported.getDid());
        assertEquals(account.getPublicKey(), exported.getPublicKey());
    }

    @Test
    public void setUpdateDelete() {
        DIDAccount account = passport.create(HdSupport.MnemonicType.ENGLISH);
        String key = account.getPrivateKey(), did = account.getDid();
        Map<String, String> map = new HashMap<>();
        map.put("name", "Alice");
        map.put("city", "Paris");
        // The first key is the DID's own, and the second belongs to another new account. Both map
        // entries are written in one call, whose result is a txid.
        ReturnMsgEntity<String> set = passport.setAgentInfo(key, passport.create(HdSupport.MnemonicType.ENGLISH).getPrivateKey(), map);
        assertEquals(RetCodeConstant.SUCC, set.getStatus());
        // Reading by txid with one key returns a JSON object holding only that key, even though
        // the transaction wrote two.
        assertEquals("{\"city\":\"Paris\"}", passport.getAgentInfoByTxid(set.getResult(), "city").getResult());
        // A key that the transaction never wrote gives PROCESS_ERROR rather than an empty object.
        assertEquals(RetCodeConstant.PROCESS_ERROR, passport.getAgentInfoByTxid(set.getResult(), "age").getStatus());
        assertEquals("city=Paris,name=Alice", text(passport.getNormalAgentInfo(did)));

        // An update keeps the old value as deprecated: Paris moves to the deprecated list, Rome
        // becomes current, and getAllAgentInfo lists both.
        assertEquals(RetCodeConstant.SUCC, passport.updateAgentInfo(key, "city", "Rome").getStatus());
        assertEquals("city=Paris", text(passport.getDeprecatedAgentInfo(did)));
        assertEquals("city=Rome,name=Alice", text(passport.getNormalAgentInfo(did)));
        assertEquals("city=Paris,city=Rome,name=Alice", text(passport.getAllAgentInfo(did)));

        // Deleting "name" also moves it to the deprecated list, which then holds the old city and
        // the deleted name, while the current list keeps only the city.
        assertEquals(RetCodeConstant.SUCC, passport.deleteAgentInfo(key, "name").getStatus());
        assertEquals("city=Rome", text(passport.getNormalAgentInfo(did)));
        assertEquals("city=Paris,name=Alice", text(passport.getDeprecatedAgentInfo(did)));
        // a deleted property can't be updated
        assertNotEquals(RetCodeConstant.SUCC, passport.updateAgentInfo(key, "name", "Bob").getStatus());
    }

    @Test
    public void encryptedWithAppId() {
        DIDAccount account = passport.create(HdSupport.MnemonicType.ENGLISH);
        String key = account.getPrivateKey();
        Encipher encipher = new AppIdEncipher("app1");
        // The same private key is passed for both key parameters. With AppIdEncipher "app1", the
        // stored key gets the "app1." prefix and the stored value differs from "555".
        String txid = passport.setEncryptionAgentInfo(key, key, Collections.singletonMap("phone", "555"), encipher).getResult();
        assertNotEquals("555", passport.getAgentInfoByKey(account.getDid(), "app1.phone").getResult().get(0).getValue());
        // Decrypting with the writer's key gives the plain value back, both by txid and by key
        // lookup.
        assertEquals("{\"phone\":\"555\"}", passport.getEncryptionAgentInfoByTxid(txid, key, "phone", encipher).getResult());
        assertEquals("phone=555", text(passport.getEncryptionAgentInfoByKey(account.getDid(), key, "phone", encipher)));
        String otherKey = passport.create(HdSupport.MnemonicType.ENGLISH).getPrivateKey();
        // A different account's key doesn't fail; it yields an empty JSON object.
        assertEquals("{}", passport.getEncryptionAgentInfoByTxid(txid, otherKey, "phone", encipher).getResult());
    }

    @Test
    public void didInfoByKeysPassesAnErrorStatusBack() {
        // the explorer does not serve this agent address and answers 404
        PassportService elsewhere = new PassportServiceImpl(node.getUrl(), node.getUrl() + "/none");
        // The explorer's HTTP status is passed through as the reply status, as a Long.
        assertEquals(Long.valueOf(404), elsewhere.getDIDInfoByKeys("iNoDid", Collections.singleton("a")).getStatus());
    }

    @Test
    public void jsonInfo() {
        String key = passport.create(HdSupport.MnemonicType.ENGLISH).getPrivateKey();
        // JSON info is stored as given and read back verbatim, arrays included.
        String txid = passport.setJsonInfo(key, "{\"a\":[1,2]}").getResult();
        assertEquals("{\"a\":[1,2]}", passport.getJsonInfoByTxid(txid).getResult());
        // Replacing the first two hex characters of the txid gives an id the node doesn't know,
        // which must not be reported as success.
        assertNotEquals(RetCodeConstant.SUCC, passport.getJsonInfoByTxid("00" + txid.substring(2)).getStatus());
    }

    @Test
    public void signAndVerify() throws Exception {
        SignDataEntity signed = passport.sign("hello", passport.create(HdSupport.MnemonicType.ENGLISH).getPrivateKey());
        // verify takes the message, signature and public key from sign; changing one character of
        // the message makes it fail.
        assertTrue(passport.verify("hello", signed.getSig(), signed.getPub()));
        assertFalse(passport.verify("hello!", signed.getSig(), signed.getPub()));
    }

    @Test
    public void didProfileSyncAndBind() {
        DIDAccount account = passport.create(HdSupport.MnemonicType.ENGLISH);
        DidProfile profile = new DidProfile();
        profile.setDid(account.getDid());
        profile.setNickName("al");
        profile.setGender(Gender.F);
        profile.setEmail("al@example.org");
        profile.addProperty("hobby", "chess");
        // sync writes the profile under the account's key and returns the txid of that write as
        // its result.
        ReturnMsgEntity reply = profile.sync(account.getPrivateKey(), node.getUrl());
        assertEquals(RetCodeConstant.SUCC, reply.getStatus());

        String json = (String) passport.getJsonInfoByTxid((String) reply.getResult()).getResult();
        // bindProperty rebuilds the profile from the stored DidProperty list. Did, nickname,
        // gender and email land in their own fields, and only the custom "hobby" stays in
        // getProperties, hence the size of 1.
        DidProfile bound = DidProfile.bindProperty(JSON.parseArray(json, DidProperty.class));
        assertEquals(account.getDid(), bound.getDid());
        assertEquals("al", bound.getNickName());
        assertEquals(Gender.F, bound.getGender());
        assertEquals("al@example.org", bound.getEmail());
        assertEquals("chess", bound.getProperties().get(0).getValue());
        assertEquals(1, bound.getProperties().size());

        Wallet wallet = new Wallet(WalletType.ELA, "EQ4jDv1WpYfS5F1cm4Ea4vWbQjNGSBVKZr");
        // bindWallet and bindCarrier return the very object passed in, as assertSame checks.
        assertSame(wallet, bound.bindWallet(wallet));
        Carrier carrier = new Carrier("carrier-1");
        assertSame(carrier, bound.bindCarrier(carrier));
    }
}
