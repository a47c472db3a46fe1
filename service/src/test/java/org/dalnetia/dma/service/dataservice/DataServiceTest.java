/*
 * Runs data-bank calls against the connector, which is started once before the class. The tests
 * cover storing pulses, counting them by type with paging, syncing changes, saving profile data
 * and failing while the connector is stopped. Each test uses its own DID so that data stored by
 * one test does not change counts in another; pulse builds the body that every test stores.
 */
package org.dalnetia.dma.service.dataservice;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.dalnetia.dma.service.dataservice.entity.DynamicData;
import org.dalnetia.dma.service.dataservice.entity.Tags;
import org.dalnetia.dma.service.profile.impl.ProfileServiceImpl;
import org.dalnetia.dma.service.pulse.entity.RequestBody;
import org.dalnetia.dma.service.storage.StorageMedium;
import org.dalnetia.dma.stubs.ConnectorStub;
import org.dalnetia.dma.utility.util.PageQuery;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The data-bank calls of DataService and ProfileServiceImpl against the connector stand-in.
 */
public class DataServiceTest {

    private static DataService dataService;

    @BeforeClass
    public static void start() {
        ConnectorStub.ensureStarted();
        dataService = new DataService(null, null, StorageMedium.DEFAULT, "token");
    }

    /**
     * Category always equals tag and appId is always "app", so only did, tag, type and data differ
     * between pulses.
     */
    static RequestBody pulse(String did, String tag, String type, String data) {
        RequestBody body = new RequestBody();
        body.setDid(did);
        body.setAppId("app");
        body.setTag(tag);
        body.setType(type);
        body.setCategory(tag);
        body.setData(data);
        return body;
    }

    @Test
    public void storedPulsesAreCountedByTagPaged() {
        String did = "iDataServiceTagsDid";
        for (String type : Arrays.asList("walk", "walk", "run")) {
            assertTrue(dataService.storeToDataBank(pulse(did, "sport", type, "{\"km\":3}")).getSuccess());
        }
        // Three pulses of types walk, walk and run give two rows, one per type, with counts 2 and
        // 1.
        PageQuery<Tags> all = dataService.getLableDataFromDataBank(1, 10, did).getData();
        assertEquals(2, all.getTotalRow());
        Map<String, Integer> counts = all.getList().stream().collect(Collectors.toMap(Tags::getType, Tags::getCount));
        assertEquals(Map.of("walk", 2, "run", 1), counts);

        // With page size 1 the two rows span two pages, and the test expects run on page 2, so it
        // relies on walk being listed first.
        PageQuery<Tags> second = dataService.getLableDataFromDataBank(2, 1, did).getData();
        assertEquals(2, second.getTotalPage());
        assertEquals("run", second.getList().get(0).getType());
    }

    @Test
    public void syncLabelDataReturnsEachChangeOnce() {
        String did = "iDataServiceSyncDid";
        dataService.storeToDataBank(pulse(did, "trip", "bus", "a"));
        dataService.storeToDataBank(pulse(did, "trip", "train", "b"));
        List<DynamicData> changes = dataService.getSyncLableDataFromDataBank(1, 10, did).getData().getList();
        assertEquals(Arrays.asList("a", "b"), changes.stream().map(DynamicData::getData).collect(Collectors.toList()));
        // The first sync read returns both changes with syncFlag set, and a second read for the
        // same DID comes back empty, so each change is handed out once.
        assertTrue(changes.get(0).getSyncFlag());
        assertTrue(dataService.getSyncLableDataFromDataBank(1, 10, did).getData().getList().isEmpty());
    }

    @Test
    public void profileAndInitDataThroughProfileService() {
        String did = "iDataServiceProfileDid";
        // the DID node is not reached by the data-bank calls
        ProfileServiceImpl profile = new ProfileServiceImpl("http://127.0.0.1:1", "http://127.0.0.1:1");
        // Map.of is immutable, so the HashMap copy gives the service a mutable map; assertEquals
        // then compares contents only.
        Map<String, String> data = new HashMap<>(Map.of("name", "Ada", "city", "Lyon"));
        assertTrue(profile.saveProfileDataToDataBank(did, data).getSuccess());
        assertEquals(data, profile.getProfileDataFromDataBank(did).getData().getData());
        // An unknown DID still gives a non-null reply whose inner data map is null.
        assertNull(profile.getProfileDataFromDataBank("iNoSuchDid").getData().getData());

        assertTrue(profile.saveInitDataToDataBank(pulse(did, "scene", "start", "init")).getSuccess());
        // Init data is stored as an ordinary pulse, so it appears in the tag listing for the DID.
        assertEquals("scene", dataService.getLableDataFromDataBank(1, 10, did).getData().getList().get(0).getTag());
    }

    @Test
    public void storingWithTheConnectorDownFails() throws IOException {
        ConnectorStub connector = ConnectorStub.ensureStarted();
        // The connector is restarted in finally, so later tests that share it can still reach it
        // even if the assertion fails.
        connector.stop();
        try {
            assertFalse(dataService.storeToDataBank(pulse("iDataServiceDownDid", "trip", "bus", "a")).getSuccess());
        } finally {
            connector.start();
        }
    }
}
