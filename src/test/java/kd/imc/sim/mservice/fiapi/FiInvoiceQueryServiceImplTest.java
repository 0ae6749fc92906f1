/*
 * Drives the invoice-query interface by bill number against the in-memory store, which is reloaded
 * from stubs/data.json before each test. query hands raw request text to the service found by name
 * and parses its JSON reply. save writes a new row built from alternating field names and values,
 * letting a test add bills, red-info records and bill-to-invoice relations. One case checks the
 * full answer for a bill and the callback logs the query resets; the other checks when a bill
 * counts as not fully issued and the codes and messages of each refusal.
 */
package kd.imc.sim.mservice.fiapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.bos.threads.ThreadPools;
import kd.imc.bdm.common.interfaceservice.IOpenInterfaceService;
import kd.imc.sim.servicehelper.ServiceFactory;

public class FiInvoiceQueryServiceImplTest {
    /**
     * Id of bill KP-QUERY-0001; its callback logs point at it through business_fid and its invoice
     * relations through sbillid.
     */
    private static final long BILL_ID = 1500000000000000001L;

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    private static JSONObject query(String request) {
        IOpenInterfaceService service = (IOpenInterfaceService) ServiceFactory.getService("FiInvoiceQueryServiceImpl");
        return JSONObject.parseObject(service.doBusiness(request));
    }

    /**
     * kv must alternate a String field name and its value: an odd count runs past the array end
     * and a non-String name fails the cast. A row given no id gets one from MemoryStore.save.
     */
    private static void save(String entity, Object... kv) {
        DynamicObject obj = new DynamicObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            obj.set((String) kv[i], kv[i + 1]);
        }
        MemoryStore.save(obj);
    }

    @Test
    public void answersIssuedInvoicesAndResetsCallbackLogs() throws Exception {
        JSONObject result = query("{\"billNo\":\"KP-QUERY-0001\"}");
        assertTrue(result.getBooleanValue("success"));
        JSONArray data = result.getJSONArray("data");
        assertEquals(2, data.size());
        // Index 1 is invoice 10000502, whose total of 1005.20 is expected spelled out in Chinese
        // capital numerals.
        JSONObject paper = data.getJSONObject(1);
        assertEquals("10000502", paper.getString("invoiceNo"));
        assertEquals("壹仟零伍元贰角", paper.getString("totalAmountCn"));
        assertEquals("0", paper.getString("invoiceStatus"));
        assertEquals("2026-03-02 10:16:30", paper.getString("invoiceDate"));
        assertEquals(2, paper.getJSONArray("items").size());
        assertEquals("办公椅", paper.getJSONArray("items").getJSONObject(1).getString("goodsName"));
        // The log reset runs on a background pool, so without waiting here the logs could still
        // hold their old status when read.
        ThreadPools.awaitAll();
        DynamicObject[] logs = BusinessDataServiceHelper.load("invsm_callback_log", "callback_status",
                new QFilter("business_fid", "=", BILL_ID).toArray());
        assertEquals(2, logs.length);
        assertEquals("0", logs[0].getString("callback_status"));
        assertEquals("0", logs[1].getString("callback_status"));
    }

    @Test
    public void issueCheckAndRefusals() {
        assertEquals("2005", query("{\"billNo\":\"KP-QUERY-0002\"}").getString("errorCode"));
        // 有蓝票时只看蓝票，不看红字信息
        save("sim_red_info", "id", 1500000000000000061L, "infocode", "");
        // The linked red-info row has an empty infocode, which on its own marks a bill unfinished,
        // as KP-QUERY-0003 shows below.
        save("sim_bill_inv_relation", "id", 1500000000000000062L, "sbillid", BILL_ID, "ttable", "sim_red_info",
                "tbillid", 1500000000000000061L, "isdelete", "N");
        assertTrue(query("{\"billNo\":\"KP-QUERY-0001\"}").getBooleanValue("success"));
        // 只有红字信息时，缺红字信息编号即未开完
        save("sim_original_bill", "id", 1500000000000000003L, "billno", "KP-QUERY-0003", "salertaxno", "91310000MA1FL8XQ0A");
        save("sim_bill_inv_relation", "id", 1500000000000000063L, "sbillid", 1500000000000000003L, "ttable", "sim_red_info",
                "tbillid", 1500000000000000061L, "isdelete", "N");
        assertEquals("2005", query("{\"billNo\":\"KP-QUERY-0003\"}").getString("errorCode"));
        // 无关联发票：查无结果，码与提示不互换
        save("sim_original_bill", "id", 1500000000000000004L, "billno", "KP-QUERY-0004", "salertaxno", "91310000MA1FL8XQ0A");
        JSONObject none = query("{\"billNo\":\"KP-QUERY-0004\"}");
        assertEquals("2005", none.getString("errorCode"));
        assertEquals("查无结果", none.getString("message"));
        // An unknown bill number and a blank request are each refused with their own message; only
        // the message is checked.
        assertEquals("查无此单据", query("{\"billNo\":\"KP-NONE\"}").getString("message"));
        assertEquals("请求参数不能为空", query(" ").getString("message"));
    }
}
