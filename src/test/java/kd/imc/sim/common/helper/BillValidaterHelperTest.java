/*
 * Tests BillValidaterHelper.validBillInvoice on stored bill 1400000000000000003 from
 * stubs/data.json, changing one thing per assertion; check returns "ok" on success and the failure
 * message otherwise.
 */
package kd.imc.sim.common.helper;

import static org.junit.Assert.assertEquals;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.bdm.common.dto.BillCheckProcessDto;

public class BillValidaterHelperTest {
    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    static String check(Consumer<DynamicObject> change) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(1400000000000000003L, "sim_original_bill");
        change.accept(bill);
        ApiResult result = BillValidaterHelper.validBillInvoice(bill, false, new BillCheckProcessDto(true));
        return result.getSuccess() ? "ok" : result.getMessage();
    }

    @Test
    public void billMustBeComplete() {
        // A blank buyer tax number passes for the stored bill's own invoice type, but the same
        // blank fails once the type is set to 028.
        assertEquals("ok", check(b -> b.set("buyertaxno", null)));
        assertEquals("购方名称不能为空", check(b -> b.set("buyername", " ")));
        assertEquals("专用发票购方税号不能为空", check(b -> {
            b.set("invoicetype", "028");
            b.set("buyertaxno", "");
        }));
        assertEquals("单据没有明细", check(b -> b.getDynamicObjectCollection("sim_original_bill_item").clear()));
        assertEquals("第1行税收分类编码不能为空", check(b -> b.getDynamicObjectCollection("sim_original_bill_item").get(0).set("goodscode", null)));
        // The stored bill's items total 113.0, so raising the header total by 0.01 is enough to
        // fail the check.
        assertEquals("明细价税合计113.0与单据价税合计113.01不一致", check(b -> b.set("totalamount", "113.01")));
    }
}
