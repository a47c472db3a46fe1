/*
 * Checks that AppraiserService and AppraiserClient both page through the appraisers the connector
 * returns. One test filters by tag and the other by DID and type, and page totals count only the
 * filtered set. The connector is started once, before any test runs.
 */
package org.dalnetia.dma.service.appraiser;

import static org.junit.Assert.*;

import org.dalnetia.dma.service.passport.appraiser.AppraiserClient;
import org.dalnetia.dma.stubs.ConnectorStub;
import org.dalnetia.dma.utility.util.PageQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Both appraiser clients page through the appraisers the connector stand-in ships.
 */
public class AppraiserTest {

    @BeforeClass
    public static void start() {
        ConnectorStub.ensureStarted();
    }

    @Test
    public void serviceFiltersByTagAndPages() {
        // Page 2 of size 2 over the three art appraisers holds only the third one, so totalPage is
        // ceil(3/2) = 2 and the list has one entry.
        PageQuery<Appraiser> page = new AppraiserService().info("token", 2, 2, null, "art", null, null).getData();
        assertEquals(3, page.getTotalRow());
        assertEquals(2, page.getTotalPage());
        assertEquals(1, page.getList().size());
        assertEquals("art", page.getList().get(0).getTag());
    }

    @Test
    public void clientFiltersByDidAndType() {
        PageQuery<Appraiser> page = new AppraiserClient().info("token", 1, 10, "ibnYtbXaLBXuNS7fqYSp6qWnyBtX9bxvzT", null, "gem", null).getData();
        assertEquals(1, page.getList().size());
        assertEquals("Bo Chen", page.getList().get(0).getName());
        assertEquals("jade", page.getList().get(0).getCategory());
    }
}
