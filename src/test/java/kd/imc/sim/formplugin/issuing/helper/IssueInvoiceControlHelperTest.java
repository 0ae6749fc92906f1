/*
 * Checks that issuing a bill whose detail rows are alike merges them into one invoice row, and
 * that the merge is refused once the summed tax drifts too far from the tax computed on the summed
 * amount. issueMerged rewrites a stored bill's rows into n identical copies and passes that one
 * bill to the issuing helper. invoices reads the resulting invoices back by buyer name. Every test
 * starts from an in-memory store reloaded from the JSON data file, so invoice counts begin at
 * zero.
 */
package kd.imc.sim.formplugin.issuing.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.bdm.common.message.exception.MsgException;

public class IssueInvoiceControlHelperTest {
    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    static Map<String, Object> issueMerged(int n) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(1400000000000000003L, "sim_original_bill");
        DynamicObjectCollection rows = bill.getDynamicObjectCollection("sim_original_bill_item");
        DynamicObject sample = rows.get(0);
        // The sample row is taken before clearing, so the bill ends up holding exactly n copies of
        // it and nothing else.
        rows.clear();
        for (int i = 0; i < n; i++) {
            DynamicObject row = sample.copy();
            row.set("amount", "0.04");
            row.set("tax", "0.01");
            row.set("taxamount", "0.05");
            rows.add(row);
        }
        return IssueInvoiceControlHelper.issueInvoice(new DynamicObject[]{bill}, "661100000001", "0", "", 1, false, true);
    }

    static DynamicObject[] invoices() {
        return BusinessDataServiceHelper.load("sim_vatinvoice", "", new QFilter("buyername", "=", "杭州西湖软件有限公司").toArray());
    }

    @Test
    public void likeRowsMergeWithinTolerance() {
        // With 10 rows the summed tax is 10 × 0.01 = 0.10, close enough to the tax on the summed
        // amount, so nothing fails and one merged row keeps 0.10.
        assertEquals("{}", issueMerged(10).get("failedInfo").toString());
        DynamicObjectCollection items = invoices()[0].getDynamicObjectCollection("items");
        assertEquals(1, items.size());
        assertEquals(new BigDecimal("0.10"), items.get(0).getBigDecimal("tax"));
        try {
            // With 12 rows the summed tax grows to 0.12, and the expected message reports it
            // against 0.06 computed from the amount, a gap the helper refuses.
            issueMerged(12);
            fail();
        } catch (MsgException e) {
            assertEquals("明细技术服务费合并后税额0.12与按金额计算的税额0.06之差超过尾差", e.getErrorMsg());
        }
        // The refused call adds no invoice, so only the one issued for the 10-row case remains.
        assertEquals(1, invoices().length);
    }
}
