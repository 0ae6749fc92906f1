/*
 * Checks the open-interface push service, which takes a JSON array of bill records, saves each as
 * an original bill with its rows, and may issue it at once when autoOpen is set. Records and rows
 * are built with the record, row and DESK helpers imported from FiBillDateSynVoTest. push
 * serializes the records and parses the JSON reply, and bills loads saved bills by number for the
 * checks. A refused push saves none of its records.
 */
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
        // compareTo ignores scale, so 200 matches a stored 200.00.
        assertEquals(0, new BigDecimal(expected).compareTo(obj.getBigDecimal(field)));
    }

    @Test
    public void pushSavesBillsWithRows() {
        // taxFlag 0 marks the record as tax-exclusive. The saved bill then has hsbz "0" and a row
        // taxamount of 94 + 6 = 100.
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
        // The first row's amount is 226 - 26 = 200. The discount row keeps rowtype "1" with an
        // amount of -11 - (-1.27) = -9.73.
        assertAmount("-9.73", items.get(1), "amount");
        assertEquals("0", saved[1].getString("hsbz"));
        assertAmount("100", saved[1].getDynamicObjectCollection("sim_original_bill_item").get(0), "taxamount");
    }

    @Test
    public void autoOpenPushIssuesWithDefaultDevice() {
        // The two records carry different seller tax numbers, and the second is moved to ORG02.
        // Both are then marked autoOpen with a buyer name so that each is issued right after
        // saving.
        JSONObject org01 = record("FI-5", "3", "91310000MA1FL8XQ0A", row(DESK, "0", "113", "13", ""));
        JSONObject org02 = record("FI-6", "3", "91440300MA5G2KXW1B", row(DESK, "0", "113", "13", ""));
        org02.getJSONObject("baseInfo").put("orgNumber", "ORG02");
        for (JSONObject rec : new JSONObject[]{org01, org02}) {
            rec.getJSONObject("baseInfo").put("autoOpen", "1");
            rec.getJSONObject("buyerInfo").put("buyerName", "北京星辰信息技术有限公司");
        }
        JSONObject result = push(org01, org02);
        assertEquals("0000", result.getString("errorCode"));
        // Both records are saved and listed in data even though FI-6 could not be issued. The
        // device failure only shows in message, and FI-6 keeps confirmstate "0".
        assertEquals(JSON.parseArray("['FI-5','FI-6']"), result.getJSONArray("data"));
        assertEquals("税控设备null下不存在终端号null", result.getString("message"));
        // The relation record links the bill by sbillno to its invoice id in tbillid.
        DynamicObject relation = BusinessDataServiceHelper.loadSingle("sim_bill_inv_relation", "*",
                new QFilter("sbillno", "=", "FI-5").toArray());
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle(relation.get("tbillid"), "sim_vatinvoice");
        // The invoice was issued on the first org's default device and terminal.
        assertEquals("661100000001", invoice.getString("jqbh"));
        assertEquals("0", invoice.getString("terminalno"));
        assertEquals(8, invoice.getString("invoiceno").length());
        assertEquals("0", bills("FI-6")[0].getString("confirmstate"));
    }

    @Test
    public void refusedPushSavesNothing() {
        // An empty push is not an error: it answers "0000" with a message that no data was passed.
        JSONObject result = push();
        assertEquals("0000", result.getString("errorCode"));
        assertEquals("未传入开票数据", result.getString("message"));
        // A record with no rows is refused with 1300.
        result = push(record("FI-3", "3", ""));
        assertEquals("1300", result.getString("errorCode"));
        assertEquals("明细不能为空", result.getString("message"));
        // The second record is refused and its bill number appears in the message. The first
        // record, valid on its own, is not saved either.
        result = push(record("FI-4", "3", "", row(DESK, "0", "113", "13", "")),
                record("KP-2026-0001", "3", "", row(DESK, "0", "113", "13", "")));
        assertEquals("1300", result.getString("errorCode"));
        assertTrue(result.getString("message").contains("KP-2026-0001"));
        assertEquals(0, bills("FI-3", "FI-4").length);
    }
}
