/*
 * Tests ProfileServiceImpl against a DidNodeStub shared by the class. The tests cover filtering
 * properties by key, the explorer's status for an unserved path, DataService.update writing
 * encrypted values, and a Profile synced to the chain and then rebuilt with bindProperty. Each
 * test makes its own DID account through DidRpc. Lists are compared with PassportServiceTest.text
 * as sorted "key=value" strings.
 */
package org.dalnetia.dma.service.profile;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.dalnetia.dma.base.conf.RetCodeConstant;
import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.passport.DidRpc;
import org.dalnetia.dma.base.util.HdSupport;
import org.dalnetia.dma.service.dataservice.DataService;
import org.dalnetia.dma.service.profile.entity.Profile;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.service.profile.impl.ProfileServiceImpl;
import org.dalnetia.dma.stubs.DidNodeStub;
import org.dalnetia.dma.utility.entity.ela.ReturnMsgEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.dalnetia.dma.service.passport.PassportServiceTest.text;
import static org.junit.Assert.*;

/**
 * ProfileServiceImpl, Profile and DataService.update against the DID node and explorer stand-in;
 * the calls ProfileServiceImpl shares with PassportServiceImpl not tested here are in
 * PassportServiceTest.
 */
public class ProfileServiceTest {

    private static DidNodeStub node;
    private static ProfileServiceImpl profiles;

    @BeforeClass
    public static void start() throws IOException {
        node = new DidNodeStub();
        // The node and the explorer both use the stub's URL, here without a trailing slash.
        profiles = new ProfileServiceImpl(node.getUrl(), node.getUrl());
    }

    @AfterClass
    public static void stop() {
        node.stop();
    }

    private static DIDAccount newAccount() {
        // Accounts are created by DidRpc directly rather than through the service under test.
        return new DidRpc(node.getUrl()).create(HdSupport.MnemonicType.ENGLISH);
    }

    @Test
    public void didInfoByKeys() {
        DIDAccount account = newAccount();
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "2");
        map.put("c", "3");
        // Three properties are written in one transaction, with the account's key passed for both
        // key parameters.
        assertEquals(RetCodeConstant.SUCC, profiles.setAgentInfo(account.getPrivateKey(), account.getPrivateKey(), map).getStatus());
        assertEquals("b=2", text(profiles.getDIDInfoByKeys(account.getDid(), Collections.singleton("b"))));
        // getDIDInfoByKeys returns only the keys asked for, "a" and "c", and leaves "b" out.
        assertEquals("a=1,c=3", text(profiles.getDIDInfoByKeys(account.getDid(), Arrays.asList("a", "c"))));
        // the explorer does not serve this agent address and answers 404
        ProfileServiceImpl elsewhere = new ProfileServiceImpl(node.getUrl(), node.getUrl() + "/none");
        assertEquals(Long.valueOf(404), elsewhere.getDIDInfoByKeys(account.getDid(), Collections.singleton("b")).getStatus());
    }

    @Test
    public void dataServiceUpdateIsEncrypted() {
        DIDAccount account = newAccount();
        String key = account.getPrivateKey(), did = account.getDid();
        Property property = new Property();
        property.setKey("email");
        property.setValue("al@example.org");
        ReturnMsgEntity<String> reply = new DataService(key, profiles).update(property);
        assertEquals(RetCodeConstant.SUCC, reply.getStatus());
        // update stores the value encrypted, so the plain lookup sees something other than the
        // written address; only the key holder decrypts it, by txid or by key.
        assertNotEquals("al@example.org", profiles.getAgentInfoByKey(did, "email").getResult().get(0).getValue());
        assertEquals("{\"email\":\"al@example.org\"}", profiles.getEncryptionAgentInfoByTxid(reply.getResult(), key, "email").getResult());
        assertEquals("email=al@example.org", text(profiles.getEncryptionAgentInfoByKey(did, key, "email")));
        // With another account's key the entry is still listed, but its value comes back null,
        // unlike the txid reader, which answers "{}".
        assertNull(profiles.getEncryptionAgentInfoByKey(did, newAccount().getPrivateKey(), "email").getResult().get(0).getValue());
    }

    @Test
    public void profileSyncAndBind() {
        DIDAccount account = newAccount();
        Profile profile = new Profile();
        profile.setDid(account.getDid());
        profile.setNickName("al");
        // Setting gender to null is accepted and then overwritten, so M is what gets synced.
        profile.setGender(null);
        profile.setGender(Profile.Gender.M);
        profile.setPhone("555");
        profile.addProperty("hobby", "chess");
        ReturnMsgEntity reply = profile.sync(account.getPrivateKey(), node.getUrl());
        assertEquals(RetCodeConstant.SUCC, reply.getStatus());

        String json = (String) profiles.getJsonInfoByTxid((String) reply.getResult()).getResult();
        // bindProperty puts did, nickname, gender and phone in their own fields; only the custom
        // "hobby" ends up in getExtProperties.
        Profile bound = Profile.bindProperty(JSON.parseArray(json, Property.class));
        assertEquals(account.getDid(), bound.getDid());
        assertEquals("al", bound.getNickName());
        assertEquals(Profile.Gender.M, bound.getGender());
        assertEquals("555", bound.getPhone());
        assertEquals(1, bound.getExtProperties().size());
        assertEquals("chess", bound.getExtProperties().get(0).getValue());
    }
}
