/*
 * Checks how a financial bill record, mapped by fastjson onto FiBillDateSynVo, becomes a BillVo
 * through toBill. row and record build input in fastjson's relaxed syntax of single quotes and
 * bare keys. record puts the rows under amtInfo.recentrys of a bill whose totals are fixed, so the
 * row amounts never change the header. The cases cover folding discount lines into the line before
 * them, summing deductions, choosing the taxation style, and the cigarette goods checks that
 * refuse a bill with a MsgException.
 */
package kd.imc.sim.mservice.vo;

import static org.junit.Assert.*;

import java.math.BigDecimal;

import org.junit.*;

import com.alibaba.fastjson.*;

import kd.bos.servicehelper.MemoryStore;
import kd.imc.bdm.common.dto.*;
import kd.imc.bdm.common.message.exception.MsgException;

public class FiBillDateSynVoTest {
    public static final String DESK = "1060512990000000000";
    static final String CIGARETTE = "1030301000000000000";
    /**
     * Seller tax number that the cigarette check accepts, whereas 91310000MA1FL8XQ0A is refused.
     */
    static final String TOBACCO_SELLER = "91530000YC0000001X";

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    public static JSONObject row(String code, String discountType, String amount, String tax, String deduction) {
        // Every line has tax rate 0.13 and quantity 1. The arguments are spliced in as text, so an
        // empty deduction stays an empty string.
        return JSON.parseObject(String.format("{taxFlag:1,material:'桌',taxRate:'0.13',num:'1',goodsCode:'%s',"
                + "discountType:'%s',detailAmount:'%s',taxAmount:'%s',deduction:'%s'}", code, discountType, amount, tax, deduction));
    }

    /** 组织 ORG01 的单据，价税合计 113 */
    public static JSONObject record(String billNo, String invoiceType, String salerTaxNo, JSONObject... rows) {
        JSONObject rec = JSON.parseObject(String.format("{baseInfo:{billNo:'%s',invoiceType:'%s',type:'0',orgNumber:'ORG01'},"
                + "buyerInfo:{buyerAddAndTel:'-'},sellerInfo:{salerTaxNo:'%s'},otherInfo:{},systemInfo:{},amtInfo:{"
                + "totalAmount:'113',totalTaxAmount:'13'}}", billNo, invoiceType, salerTaxNo));
        rec.getJSONObject("amtInfo").put("recentrys", JSON.toJSON(rows));
        return rec;
    }

    private static BillVo toBill(JSONObject rec) {
        return rec.toJavaObject(FiBillDateSynVo.class).toBill();
    }

    @Test
    public void discountRowFoldsIntoPreviousLine() {
        BillVo bill = toBill(record("B1", "3", "", row(DESK, "0", "226", "26", ""),
                row(DESK, "1", "-11", "-1.27", ""), row(DESK, "", "113", "13", "")));
        assertEquals(2, bill.getBillDetail().size());
        BillDetailVo first = bill.getBillDetail().get(0);
        assertEquals(Integer.valueOf(2), first.getLineProperty());
        assertEquals(new BigDecimal("-11"), first.getDiscountAmount());
        assertEquals(new BigDecimal("-1.27"), first.getDiscountTaxAmount());
    }

    @Test
    public void deductionAndTaxationStyle() {
        // Deductions of 10 and 5 on invoice type 3 add up to 15 and set style 2, while type 7 with
        // a deduction gives the two-digit style 02.
        BillVo bill = toBill(record("B1", "3", "", row(DESK, "0", "113", "13", "10"), row(DESK, "0", "113", "13", "5")));
        assertEquals("2", bill.getTaxationStyle());
        assertEquals(new BigDecimal("15"), bill.getDeduction());
        assertEquals("02", toBill(record("B1", "7", "", row(DESK, "0", "113", "13", "10"))).getTaxationStyle());
        // full is changed in place between the calls. With a zero deduction, type 7 keeps the
        // given style 01, but the same record as type 3 gets 0.
        JSONObject full = record("B1", "7", "", row(DESK, "0", "113", "13", "0"));
        full.getJSONObject("baseInfo").put("taxationStyle", "01");
        assertEquals("01", toBill(full).getTaxationStyle());
        full.getJSONObject("baseInfo").put("invoiceType", "3");
        assertEquals("0", toBill(full).getTaxationStyle());
    }

    @Test
    public void tobaccoChecks() {
        assertRefused(record("B1", "3", "91310000MA1FL8XQ0A", row(CIGARETTE, "0", "113", "13", "")), "非卷烟企业");
        assertRefused(record("B1", "3", TOBACCO_SELLER, row(CIGARETTE, "0", "113", "13", ""),
                row(DESK, "0", "113", "13", "")), "只能有卷烟明细");
        assertEquals("11", toBill(record("B1", "3", TOBACCO_SELLER, row(CIGARETTE, "0", "113", "13", ""))).getSpecialType());
    }

    private static void assertRefused(JSONObject rec, String message) {
        // fail raises AssertionError, which the MsgException catch does not take, so a record that
        // converts without refusal fails the test.
        try {
            toBill(rec);
            fail();
        } catch (MsgException e) {
            assertTrue(e.getErrorMsg().contains(message));
        }
    }
}
