/*
 * Checks the bill-deal check service, which takes a JSON array of stored bill ids and answers an
 * errorCode and an errorMsg. Two ordinary bills pass with "0000". Any batch that holds the third
 * stored bill, or an id with no stored bill, fails as a whole with "9999", and the message names
 * the offending bill code or id.
 */
package kd.imc.sim.mservice.bill.botp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.servicehelper.ServiceFactory;

public class CheckBillDealServiceTest {
    private static final long ORDINARY1 = 1600000000000000001L;
    private static final long ORDINARY2 = 1600000000000000002L;
    /**
     * Test data holds this bill with content the check refuses. Its presence alone turns an
     * otherwise passing batch into a failure.
     */
    private static final long TOBACCO = 1600000000000000003L;

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    private JSONObject check(Object... ids) {
        CheckBillDealService service = (CheckBillDealService) ServiceFactory.getService("CheckBillDealService");
        // The ids go into the JSONArray in the order given, so the service sees them exactly as
        // each test lists them.
        return service.checkBillDeal(new JSONArray(java.util.Arrays.asList(ids)));
    }

    @Test
    public void ordinaryBillsPassSpecialBillRefused() {
        assertEquals("0000", check(ORDINARY1, ORDINARY2).getString("errorCode"));
        JSONObject refused = check(ORDINARY1, TOBACCO);
        assertEquals("9999", refused.getString("errorCode"));
        String msg = refused.getString("errorMsg");
        assertTrue(msg, msg.contains("KP-H6-0003") && msg.contains("单据处理"));
    }

    @Test
    public void missingBillFails() {
        JSONObject result = check(ORDINARY1, 1600000000000000999L);
        assertEquals("9999", result.getString("errorCode"));
        assertTrue(result.getString("errorMsg").contains("1600000000000000999"));
    }
}
