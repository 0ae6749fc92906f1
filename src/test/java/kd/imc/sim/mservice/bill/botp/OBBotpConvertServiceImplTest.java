/*
 * Checks the amount side of push-down conversion. Tax-inclusive amounts are split into amount and
 * tax, header totals and push amounts are rebuilt, rows are matched to invoicing items, units are
 * converted and discount rows are folded into the rows they follow. bill sets header defaults,
 * lets a header JSON override them and attaches rows. row formats one row from a template, and
 * setConfig saves a botp config entry that the conversion reads. error runs a conversion that must
 * throw KDBizException and returns its message.
 */
package kd.imc.sim.mservice.bill.botp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.servicehelper.ServiceFactory;

/**
 * 下推转换：金额、开票项匹配
 */
public class OBBotpConvertServiceImplTest {
    private final OBBotpConvertServiceImpl service =
            (OBBotpConvertServiceImpl) ServiceFactory.getService("OBBotpConvertServiceImpl");

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    /** 单据：ORG01、人民币、含税、默认匹配规则；rows 为明细 JSON */
    private static DynamicObject bill(String header, String... rows) {
        // The defaults give one org, hsbz "1", botptype "0", a zero total and a currency with 2
        // amount decimals and 8 price decimals.
        JSONObject obj = JSON.parseObject("{orgid:{id:1000000000000000001},hsbz:'1',botptype:'0',totalamount:0,"
                + "fromcurr:{id:1,number:'CNY',amtprecision:2,priceprecision:8}}");
        // putAll runs after the defaults, so a header such as {orgid:null} replaces the default
        // org.
        obj.putAll(JSON.parseObject(header));
        // Arrays.toString joins the row strings with ", " inside brackets, which parses as a JSON
        // array; with no rows it gives an empty array.
        obj.put("sim_original_bill_item", JSON.parseArray(Arrays.toString(rows)));
        return MemoryStore.toDynamicObject("sim_original_bill", obj);
    }

    private static String row(String name, String spbm, String taxAmount, String more) {
        // Argument 1 fills both origoodsname and goodsname, and argument 3 fills both taxamount
        // and combineamount. more is appended as is, so it must start with a comma, and the tests
        // use it to repeat a key with a new value.
        return String.format("{rowtype:'2',benchmark:'0',num:1,taxrate:'0.13',origoodsname:'%1$s',goodsname:'%1$s',"
                + "spbm:'%2$s',taxamount:%3$s,combineamount:%3$s%4$s}", name, spbm, taxAmount, more);
    }

    private static DynamicObject item(DynamicObject bill, int i) {
        return bill.getDynamicObjectCollection("sim_original_bill_item").get(i);
    }

    private static void setConfig(String key, String value) {
        MemoryStore.save(MemoryStore.toDynamicObject("bdm_config",
                JSON.parseObject("{group:'botp',key:'" + key + "',value:'" + value + "'}")));
    }

    private String error(DynamicObject bill) {
        try {
            service.originalBillBotpConvert(bill);
        } catch (KDBizException e) {
            return e.getMessage();
        }
        // Reached only when the conversion did not throw, which fails the test.
        fail();
        return null;
    }

    @Test
    public void convertRecalculatesAmountsAndFillsGoodsInfo() {
        DynamicObject one = bill("{billno:'B1'}", row("办公桌", "M001", "113", ""), row("办公桌", "M001", "226", ""));
        DynamicObject two = bill("{billno:'B2',systemsource:'ar_invoice'}", row("办公桌", "M001", "113", ""));
        service.originalBillsBotpConvert(Arrays.asList(one, two));
        DynamicObject item = item(one, 0);
        // Traced: 113 at rate 0.13 splits into amount 100.00 and tax 13.00. With num 1, the unit
        // price is 100 and the tax-inclusive unit price is 113.
        assertEquals("100.00,13.00,100,113,113", item.getString("amount") + ',' + item.getString("tax") + ','
                + item.getString("unitprice") + ',' + item.getString("taxunitprice") + ','
                + item.getString("oritaxamount"));
        // The header totals sum both rows: 113 + 226 = 339.00 and 13 + 26 = 39.00. invoiceamount
        // is the tax-exclusive sum, 300.00.
        assertEquals("339.00,39.00,300.00", one.getString("totalamount") + ',' + one.getString("totaltax") + ','
                + one.getString("invoiceamount"));
        assertEquals("0,3,1,00,2", one.getString("confirmstate") + ',' + one.getString("billsource") + ','
                + one.getString("billproperties") + ',' + one.getString("specialtype") + ','
                + one.getString("producttype"));
        assertEquals("办公桌,GI-001,1060512990000000000,家具,张", item.getString("goodsname") + ','
                + item.getString("spbm") + ',' + item.getString("goodscode") + ','
                + item.getString("goodssimplename") + ',' + item.getString("unit"));
        // A bill from any other source starts with nothing pushed, so unpushamount is the full
        // 339.00 and the second row's unpushamt is its own 226.
        assertEquals("0,339.00,0,226", one.getString("pushamount") + ',' + one.getString("unpushamount") + ','
                + item(one, 1).getString("pushamt") + ',' + item(one, 1).getString("unpushamt"));
        // 来自应收发票的单据全部已推送
        assertEquals("113.00,0,1,0", two.getString("pushamount") + ',' + two.getString("unpushamount") + ','
                + item(two, 0).getString("pushnum") + ',' + item(two, 0).getString("unpushnum"));
    }

    @Test
    public void unmatchedGoodsFailOnlyUnderForcedMatchingAndOrgIsRequired() {
        // Two identical unmatched rows: the error names the code and name pair only once, as the
        // next check on the first and last index shows.
        String msg = error(bill("{}", row("台灯", "M001", "113", ""), row("台灯", "M001", "113", "")));
        assertTrue(msg, msg.contains("未配置发票云开票项") && msg.contains("编码[M001]，名称[台灯]"));
        assertEquals(msg.indexOf("M001"), msg.lastIndexOf("M001"));
        // With force_goods_match set to "0", an unmatched row keeps its own goods name and code
        // instead of failing.
        setConfig("force_goods_match", "0");
        DynamicObject bill = service.originalBillBotpConvert(bill("{}", row("台灯", "M001", "113", "")));
        assertEquals("台灯,M001", item(bill, 0).getString("goodsname") + ',' + item(bill, 0).getString("spbm"));
        assertEquals("下推数据没有组织，请先配置组织", error(bill("{orgid:null}")));
    }

    @Test
    public void benchmarkDiscountRowsAndCombineAmounts() {
        // An empty benchmark is refused before any amount is computed.
        assertEquals("单据基准类型未传值", error(bill("{}", row("办公桌", "M001", "113", ",benchmark:''"))));
        // Traced: the refund row of -56.5 gives -50.00 and -6.50. The discount of -11.3 gives
        // -10.00 and -1.30 and is deducted from the row before it, 113 - 11.3 = 101.7, leaving the
        // discount's own combinenum at 0. The header total is -56.5 + 113 - 11.3 = 45.20.
        DynamicObject bill = service.originalBillBotpConvert(bill("{}",
                row("办公桌", "M001", "-56.5", ",benchmark:'1',num:5"),
                row("办公桌", "M001", "113", ",combineamount:1"),
                row("办公桌", "M001", "-11.3", ",rowtype:'1',num:null,combinenum:1")));
        DynamicObject refund = item(bill, 0);
        assertEquals("-50.00,-6.50,50,56.5", refund.getString("amount") + ',' + refund.getString("tax") + ','
                + refund.getString("unitprice") + ',' + refund.getString("taxunitprice"));
        assertEquals("101.7,101.7,0", item(bill, 1).getString("combineamount") + ','
                + item(bill, 1).getString("combinelocalamount") + ',' + item(bill, 2).getString("combinenum"));
        assertEquals("-10.00,-1.30", item(bill, 2).getString("amount") + ',' + item(bill, 2).getString("tax"));
        // The second bill is built but never converted, so it keeps the header's totalamount of
        // -1.
        assertEquals("45.20,-1", bill.getString("totalamount") + ','
                + bill("{totalamount:-1}").getString("totalamount"));
    }

    @Test
    public void matchRulesAndUnitConversion() {
        // Saves a unit conversion of 10 to 1 for the material and unit used by the box row.
        MemoryStore.save(MemoryStore.toDynamicObject("bd_multimeasureunit", JSON.parseObject(
                "{materialid:{id:1700000000000000041},measureunitid:{id:9},numerator:10,denominator:1}")));
        String paper = row("打印纸", "M003", "113", ",materielfield:{id:1700000000000000031}");
        // botptype "3" with this config matches on goods code, so the row takes the invoicing
        // item's name while its code stays M003. botptype "1" keeps the row's own name.
        DynamicObject byType = bill("{botptype:'3',botpparamconfig:'goodsName=0andgoodsCode=1'}", paper);
        DynamicObject byName = bill("{botptype:'1'}", paper);
        // A row carrying an expense item is matched through that item. The expected result shows
        // botptype becoming "4" and producttype "3".
        DynamicObject expense = bill("{botptype:'1'}", row("顾问", "X", "106", ",taxrate:'0.06',expenseitem:{number:'FY001',"
                + "name:'咨询费'}"));
        DynamicObject box = bill("{}", row("办公桌", "M001", "2260", ",num:2,materielfield:{id:1700000000000000041},"
                + "unitfield:{id:9}"));
        setConfig("force_goods_match", "0");
        service.originalBillsBotpConvert(Arrays.asList(byType, byName, expense, box));
        assertEquals("办公用品,M003,1060201070000000000", item(byType, 0).getString("goodsname") + ','
                + item(byType, 0).getString("spbm") + ',' + item(byType, 0).getString("goodscode"));
        assertEquals("打印纸,M003", item(byName, 0).getString("goodsname") + ',' + item(byName, 0).getString("spbm"));
        assertEquals("4,3,咨询服务费,咨询服务", expense.getString("botptype") + ',' + expense.getString("producttype")
                + ',' + item(expense, 0).getString("goodsname") + ',' + item(expense, 0).getString("goodssimplename"));
        // Traced: 2 boxes at 10 per box give num 20, so 2260 / 20 gives a tax-inclusive unit price
        // of 113 and a unit price of 100, and the unit takes the invoicing item's unit.
        assertEquals("张,20,100,113", item(box, 0).getString("unit") + ',' + item(box, 0).getString("num") + ','
                + item(box, 0).getString("unitprice") + ',' + item(box, 0).getString("taxunitprice"));
    }

    @Test
    public void withoutRecalculationOnlyDiscountTaxIsCorrected() {
        // With recal_amount set to "0", ordinary rows keep their given amount and tax. The
        // discount row is still split again from its taxamount, -11.3 into -10.00 and -1.30, which
        // corrects the -11.2 and -0.1 it was given.
        setConfig("recal_amount", "0");
        DynamicObject bill = service.originalBillBotpConvert(bill("{totalamount:101.7,totaltax:11.7}",
                row("办公桌", "M001", "113", ",amount:100,tax:13,combineamount:113"),
                row("办公桌", "M001", "-11.3", ",rowtype:'1',amount:-11.2,tax:-0.1")));
        assertEquals("100,-10.00,-1.30", item(bill, 0).getString("amount") + ',' + item(bill, 1).getString("amount")
                + ',' + item(bill, 1).getString("tax"));
        // totalamount keeps the given 101.7. totaltax becomes 13 - 1.30 = 11.70 and invoiceamount
        // 100 - 10.00 = 90.00, and the discount's combineamount drops to 0.
        assertEquals("101.7,11.70,90.00,0", bill.getString("totalamount") + ',' + bill.getString("totaltax") + ','
                + bill.getString("invoiceamount") + ',' + item(bill, 1).getString("combineamount"));
    }
}
