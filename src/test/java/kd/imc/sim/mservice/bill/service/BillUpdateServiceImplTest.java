/*
 * Checks the bill update service, which takes a JSON array of bills with their rows and overwrites
 * each bill's push and unpush amounts and each row's push amounts and numbers. A request either
 * updates every named bill or, on any error, changes nothing and answers an errCode from
 * ErrorType. bill and item build the JSON text with fixed amounts: bills get 9 pushed and 1
 * unpushed, rows get 7 and 2 with numbers 1 and 0.
 */
package kd.imc.sim.mservice.bill.service;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.sim.servicehelper.ServiceFactory;

public class BillUpdateServiceImplTest {
    private static final long BILL1 = 1000000000000001001L;
    private static final long BILL2 = 1000000000000001002L;
    private final BillUpdateServiceImpl service = (BillUpdateServiceImpl) ServiceFactory.getService("BillUpdateServiceImpl");

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    private static String bill(long pk, String items) {
        // A null items argument leaves the items key out entirely, while an empty string yields an
        // empty items array. The two cases produce different error codes.
        return "{\"pk\":" + pk + ",\"pushAmount\":9,\"unPushAmount\":1,\"pushLocalAmount\":9,\"unPushLocalAmount\":1"
                + (items == null ? "" : ",\"items\":[" + items + "]") + "}";
    }

    private static String item(long pk) {
        return "{\"pk\":" + pk + ",\"pushAmt\":7,\"unPushAmt\":2,\"pushLocalAmt\":7,\"unPushLocalAmt\":2,\"pushNum\":1,\"unPushNum\":0}";
    }

    private String code(String param) {
        return service.updateBills(param).getString("errCode");
    }

    @Test
    public void overwritesAmountsOfBillsAndRows() {
        String param = "[" + bill(BILL1, item(1000000000000001101L)) + "," + bill(BILL2, item(1000000000000001201L)) + "]";
        assertEquals(ErrorType.SUCCESS.getCode(), code(param));
        DynamicObject bill2 = BusinessDataServiceHelper.loadSingle(BILL2, "sim_original_bill");
        // compareTo ignores scale, so a stored 9.00 still equals 9.
        assertEquals(0, new BigDecimal("9").compareTo(bill2.getBigDecimal("pushamount")));
        DynamicObject row = BusinessDataServiceHelper.loadSingle(BILL1, "sim_original_bill")
                .getDynamicObjectCollection("sim_original_bill_item").get(0);
        assertEquals(0, new BigDecimal("7").compareTo(row.getBigDecimal("pushamt")));
        assertEquals(0, new BigDecimal("2").compareTo(row.getBigDecimal("unpushlocalamt")));
    }

    @Test
    public void aRefusedRequestChangesNothing() {
        // The second bill names row 42, which is not one of its rows, so the whole request is
        // refused. The first bill, though valid, keeps a zero pushamount.
        String unknownRow = "[" + bill(BILL1, item(1000000000000001101L)) + "," + bill(BILL2, item(42L)) + "]";
        assertEquals(ErrorType.FI_BILL_PK_WITHOUT_BILL_ENTRY.getCode(), code(unknownRow));
        assertEquals(0, BigDecimal.ZERO.compareTo(
                BusinessDataServiceHelper.loadSingle(BILL1, "sim_original_bill").getBigDecimal("pushamount")));
        // A bill without an items key is refused with its own code.
        assertEquals(ErrorType.FI_BILL_WITHOUT_BILL_ITEMS.getCode(), code("[" + bill(BILL1, null) + "]"));
        // Two bills are asked for but only one is found, so the found count differs from the
        // requested count.
        assertEquals(ErrorType.FI_QUERY_NUM_NOT_EQUALS.getCode(), code("[" + bill(BILL1, "") + "," + bill(42L, "") + "]"));
        // A lone unknown pk finds no bill at all, which yields another code.
        assertEquals(ErrorType.FI_QUEYR_NO_BILL.getCode(), code("[" + bill(42L, "") + "]"));
        // Text that is not JSON and blank text are refused before any lookup.
        assertEquals(ErrorType.FI_PARAM_ERROR.getCode(), code("{not json"));
        assertEquals(ErrorType.EMPTY_PARAM.getCode(), code(" "));
    }
}
