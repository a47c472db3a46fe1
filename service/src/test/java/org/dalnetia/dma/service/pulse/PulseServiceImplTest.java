/*
 * Sends one pulse through PulseServiceImpl and checks both places it lands. One is the data bank,
 * read back with DataService. The other is an encrypted agent property on the pulsing DID, keyed
 * by an anchor string. The DID node stub belongs to this test alone and is stopped in finally,
 * while the connector is shared through ensureStarted.
 */
package org.dalnetia.dma.service.pulse;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.dalnetia.dma.base.entity.did.DIDAccount;
import org.dalnetia.dma.base.passport.DidRpc;
import org.dalnetia.dma.base.util.HdSupport.MnemonicType;
import org.dalnetia.dma.service.dataservice.DataService;
import org.dalnetia.dma.service.profile.entity.Property;
import org.dalnetia.dma.service.profile.impl.ProfileServiceImpl;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.pulse.impl.PulseServiceImpl;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.stubs.ConnectorStub;
import org.dalnetia.dma.stubs.DidNodeStub;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.dalnetia.dma.utility.util.JsonResult;
import org.junit.Test;

/**
 * A pulse is stored in the data bank and its anchor point published on the pulsing DID.
 */
public class PulseServiceImplTest {

    @Test
    public void pulseIsStoredAndItsAnchorPublished() throws Exception {
        ConnectorStub.ensureStarted();
        DidNodeStub node = new DidNodeStub();
        try {
            ProfileServiceImpl profile = new ProfileServiceImpl(node.getUrl(), node.getUrl());
            DIDAccount account = new DidRpc(node.getUrl()).create(MnemonicType.ENGLISH);
            PulseService service = new PulseServiceImpl(account.getPrivateKey(), profile, "token");
            RequestBody entry = new RequestBody();
            entry.setDid(account.getDid());
            entry.setTag("health");
            entry.setType("heart");
            entry.setCategory("rate");
            entry.setData("72");
            assertTrue(service.pulse(entry).getSuccess());

            // The data bank is read with a null private key, and its first label is the pulse,
            // with type "heart".
            DataService dataBank = new DataService(null, profile, StorageMedium.DEFAULT, "token");
            assertEquals("heart", dataBank.getLableDataFromDataBank(1, 10, account.getDid()).getData().getList().get(0).getType());
            // The anchor key is the DID followed by category, type and tag, each after a dot, with
            // a trailing dot.
            String anchor = account.getDid() + ".rate.heart.health.";
            List<Property> published = profile.getEncryptionAgentInfoByKey(account.getDid(), account.getPrivateKey(), anchor).getResult();
            assertEquals(1, published.size());
            // The published value holds did, tag, type and category, but not the data "72".
            assertEquals(Map.of("did", account.getDid(), "tag", "health", "type", "heart", "category", "rate"),
                    JSON.parseObject(published.get(0).getValue(), Map.class));

            entry.setDid("");
            // The same entry with an empty DID is refused with PARAM_EMPTY.
            JsonResult refused = service.pulse(entry);
            assertEquals(Action.PARAM_EMPTY.getCode(), refused.getCode().intValue());
        } finally {
            node.stop();
        }
    }
}
