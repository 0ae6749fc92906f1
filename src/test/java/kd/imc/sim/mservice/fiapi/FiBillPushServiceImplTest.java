package kd.imc.sim.mservice.fiapi;

import static kd.imc.sim.mservice.vo.FiBillDateSynVoTest.*;
import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.*;

import com.alibaba.fastjson.*;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.*;
import kd.imc.bdm.common.interfaceservice.IOpenInterfaceService;
import kd.imc.sim.servicehelper.ServiceFactory;

public class FiBillPushServiceImplTest {
    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    private static JSONObject push(JSONObject... records) {
        IOpenInterfaceService service = (IOpenInterfaceService) ServiceFactory.getService("FiBillPushServiceImpl");
        return JSON.parseObject(service.doBusiness(JSON.toJSONString(records)));
    }

    private static DynamicObject[] bills(String... billNos) {
        return BusinessDataServiceHelper.load("sim_original_bill", "*", new QFilter("billno", "in", billNos).toArray());
    }

    private static void assertAmount(String expected, DynamicObject obj, String field) {
        assertEquals(0, new BigDecimal(expected).compareTo(obj.getBigDecimal(field)));
    }

    @Test
    public void pushSavesBillsWithRows() {
        JSONObject taxExcluded = row(DESK, "0", "94", "6", "");
        taxExcluded.put("taxFlag", 0);
        JSONObject result = push(record("FI-1", "3", "", row(DESK, "0", "226", "26", ""),
                row(DESK, "1", "-11", "-1.27", ""), row(DESK, "0", "113", "13", "")), record("FI-2", "3", "", taxExcluded));
        assertEquals("0000", result.getString("errorCode"));
        DynamicObject[] saved = bills("FI-1", "FI-2");
        assertEquals(1000000000000000001L, saved[0].getDynamicObject("orgid").getPkValue());
        assertEquals("1", saved[0].getString("hsbz"));
        assertAmount("113", saved[0], "unpushamount");
        java.util.List<DynamicObject> items = saved[0].getDynamicObjectCollection("sim_original_bill_item");
        assertEquals(3, items.size());
        assertAmount("200", items.get(0), "amount");
        assertEquals("1", items.get(1).getString("rowtype"));
        assertAmount("-9.73", items.get(1), "amount");
        assertEquals("0", saved[1].getString("hsbz"));
        assertAmount("100", saved[1].getDynamicObjectCollection("sim_original_bill_item").get(0), "taxamount");
    }

    @Test
    public void refusedPushSavesNothing() {
        JSONObject result = push();
        assertEquals("0000", result.getString("errorCode"));
        assertEquals("未传入开票数据", result.getString("message"));
        result = push(record("FI-3", "3", ""));
        assertEquals("1300", result.getString("errorCode"));
        assertEquals("明细不能为空", result.getString("message"));
        result = push(record("FI-4", "3", "", row(DESK, "0", "113", "13", "")),
                record("KP-2026-0001", "3", "", row(DESK, "0", "113", "13", "")));
        assertEquals("1300", result.getString("errorCode"));
        assertTrue(result.getString("message").contains("KP-2026-0001"));
        assertEquals(0, bills("FI-3", "FI-4").length);
    }
}
