/*
 * Sends one pulse through PulseClient and checks that the ConnectorStub recorded its did and data.
 * It then sends the same body with null data and expects Action.ERROR with nothing new recorded.
 */
package org.dalnetia.dma.service.passport.pulse;

import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;

import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.stubs.ConnectorStub;
import org.dalnetia.dma.utility.dmaenum.Action;
import org.junit.Test;

public class PulseClientTest {

    @Test
    public void pulseIsSentAndNullDataRefused() {
        ConnectorStub connector = ConnectorStub.ensureStarted();
        RequestBody body = new RequestBody();
        body.setDid("iPulseClientDid");
        body.setTag("mood");
        body.setType("day");
        body.setData("calm");
        PulseClient client = new PulseClient("token");
        assertTrue(client.pulse(body).getSuccess());
        // The newest recorded pulse is taken to be this test's, since the connector is shared
        // through ensureStarted.
        JSONObject sent = connector.pulses().get(connector.pulses().size() - 1);
        assertEquals("iPulseClientDid", sent.getString("did"));
        assertEquals("calm", sent.getString("data"));

        int count = connector.pulses().size();
        body.setData(null);
        assertEquals(Action.ERROR.getCode(), client.pulse(body).getCode().intValue());
        // An unchanged count shows that a null payload never reached the connector.
        assertEquals(count, connector.pulses().size());
    }
}
