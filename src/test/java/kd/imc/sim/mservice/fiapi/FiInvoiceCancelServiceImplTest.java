/*
 * Drives the invoice-cancel interface through ServiceFactory against the in-memory store. The
 * store is emptied and reloaded from stubs/data.json before each test, so one test's cancellations
 * or edits cannot leak into the next. cancel sends invoiceCode and invoiceNo as JSON and parses
 * the JSON reply. ledgerCancelled reads the cancelled flag of the taxdevice_ledger row for an
 * invoice number, so each case checks what was stored as well as what was answered.
 */
package kd.imc.sim.mservice.fiapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.bdm.common.interfaceservice.IOpenInterfaceService;
import kd.imc.sim.servicehelper.ServiceFactory;

public class FiInvoiceCancelServiceImplTest {
    /**
     * Id of the stored invoice that code 031001900222 with number 10000504 resolves to, checked
     * both in the reply and in the store.
     */
    private static final long INV_ID = 1500000000000000014L;

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    private static JSONObject cancel(String code, String no) {
        IOpenInterfaceService service = (IOpenInterfaceService) ServiceFactory.getService("FiInvoiceCancelServiceImpl");
        return JSONObject.parseObject(service.doBusiness("{\"invoiceCode\":\"" + code + "\",\"invoiceNo\":\"" + no + "\"}"));
    }

    /**
     * Throws rather than answering false when no ledger row has this number, because loadSingle
     * then gives null.
     */
    private static boolean ledgerCancelled(String no) {
        return BusinessDataServiceHelper.loadSingle("taxdevice_ledger", "cancelled",
                new QFilter("invoiceno", "=", no).toArray()).getBoolean("cancelled");
    }

    @Test
    public void cancelsIssuedInvoiceAndAnswersItStored() {
        JSONObject result = cancel("031001900222", "10000504");
        assertTrue(result.getBooleanValue("success"));
        // data is JSON text inside the reply, so it is parsed a second time.
        JSONObject data = JSONObject.parseObject(result.getString("data"));
        assertEquals(INV_ID, data.getLongValue("id"));
        assertEquals("1", data.getString("invoicestatus"));
        assertEquals("fi", data.getString("cancelsource"));
        assertEquals("1", BusinessDataServiceHelper.loadSingle(INV_ID, "sim_vatinvoice").getString("invoicestatus"));
        assertTrue(ledgerCancelled("10000504"));
    }

    @Test
    public void refusesWhatCannotBeCancelled() {
        // Cancels 10000504 first, so repeating the call must give the same 2002 as a number that
        // matches nothing.
        cancel("031001900222", "10000504");
        assertEquals("2002", cancel("031001900222", "10000504").getString("errorCode"));
        assertEquals("2002", cancel("031001900222", "19999999").getString("errorCode"));
        // 空代码只匹配代码为空的全电发票
        assertEquals("2002", cancel("", "10000502").getString("errorCode"));
        // A blank number gets 2001, a code apart from the 2002 given for numbers that match
        // nothing.
        assertEquals("2001", cancel("031001900222", " ").getString("errorCode"));
        // 未开具成功的发票不作废，设备也不作废
        DynamicObject inv = BusinessDataServiceHelper.loadSingle(1500000000000000012L, "sim_vatinvoice");
        inv.set("issuestatus", "2");
        MemoryStore.save(inv);
        assertEquals("2002", cancel("031001900111", "10000502").getString("errorCode"));
        assertFalse(ledgerCancelled("10000502"));
        assertEquals("0", BusinessDataServiceHelper.loadSingle(1500000000000000012L, "sim_vatinvoice").getString("invoicestatus"));
    }
}
