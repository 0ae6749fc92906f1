/*
 * Checks that push-down conversion of an original bill fills buyer, seller, device, drawer, payee,
 * reviewer and remark from stored master data. It also checks that per-section switches in
 * botpparamconfig leave the bill's own values untouched. The bill helper builds an unsaved bill
 * from JSON with fixed header values and a single row, and the tests hand it to the service either
 * alone or in a list. Strategy and customer records saved during a test are read by the conversion
 * that follows in the same test.
 */
package kd.imc.sim.mservice.bill.botp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.servicehelper.ServiceFactory;

/**
 * 下推转换：购方、销方、设备、开票人、备注
 */
public class OBBotpConvertMatchTest {
    private final OBBotpConvertServiceImpl service =
            (OBBotpConvertServiceImpl) ServiceFactory.getService("OBBotpConvertServiceImpl");

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    private static DynamicObject bill(String json) {
        JSONObject obj = JSON.parseObject(json);
        // putIfAbsent lets a test supply its own orgid, including null or the second org. The keys
        // set after it always overwrite what the test passed.
        obj.putIfAbsent("orgid", JSON.parseObject("{\"id\":1000000000000000001}"));
        obj.put("billcomplete", "1");
        obj.put("totalamount", 113);
        // The one row's taxamount of 113 equals the header's totalamount of 113, so header and
        // rows agree before conversion.
        obj.put("sim_original_bill_item", JSON.parseArray("[{seq:1,rowtype:'2',goodsname:'办公桌',taxrate:'0.13',taxamount:113}]"));
        return MemoryStore.toDynamicObject("sim_original_bill", obj);
    }

    @Test
    public void convertFillsBuyerSellerDeviceDrawerAndRemark() {
        // The buyer is looked up by customname. The expected address and bank each join two stored
        // fields with a single space, while phone and email come from the bill itself.
        DynamicObject bill = service.originalBillBotpConvert(bill("{billno:'XS-1',customname:'杭州远航贸易有限公司',"
                + "buyerphone:'13900001111',buyeremail:'a@b.cn',remark:'月结',creator:{id:1,name:'李娜'}}"));
        assertEquals("杭州远航贸易有限公司", bill.getString("buyername"));
        assertEquals("91330100MA2B3C4D5E", bill.getString("buyertaxno"));
        assertEquals("杭州市西湖区文三路100号 0571-88886666", bill.getString("buyeraddr"));
        assertEquals("招商银行杭州分行 571900000000001", bill.getString("buyerbank"));
        assertEquals("13900001111", bill.getString("buyerphone"));
        assertEquals("a@b.cn", bill.getString("buyeremail"));
        assertEquals("0", bill.getString("buyerproperty"));
        assertEquals("91310000MA1FL8XQ0A", bill.getString("salertaxno"));
        assertEquals("上海华东科技有限公司", bill.getString("salername"));
        assertEquals("上海市浦东新区张江路88号 021-50001234", bill.getString("saleraddr"));
        assertEquals("中国银行上海张江支行 437000000000001", bill.getString("salerbank"));
        // jqbh is taken from the org's default device, the same device number the device lookup
        // answers for this org.
        assertEquals("661100000001", bill.getString("jqbh"));
        // The drawer comes from the bill's creator name, while payee and reviewer come from the
        // org's stored drawer settings.
        assertEquals("李娜,赵强,陈静", bill.getString("drawer") + ',' + bill.getString("payee") + ',' + bill.getString("reviewer"));
        // The remark puts an order-number label and the bill number before the bill's own remark,
        // separated by a space.
        assertEquals("订单号：XS-1 月结", bill.getString("remark"));
    }

    @Test
    public void buyerMatchesByCustomerNameOrPersonAndSectionsSwitchOff() {
        // A shortened customer name still resolves to the same customer, as the buyer tax number
        // below shows.
        DynamicObject cust = bill("{billno:'XS-2',customname:'远航贸易'}");
        // With buyerproperty "1" the name is looked up among persons instead of customers, and the
        // buyer tax number is taken from the person record.
        DynamicObject person = bill("{billno:'XS-3',customname:'李明',buyerproperty:'1'}");
        // Setting all four section switches to 8 turns buyer, seller, drawer and remark filling
        // off for this bill only.
        DynamicObject off = bill("{billno:'XS-4',customname:'远航贸易',buyername:'原购方',salername:'原销方',drawer:'原开票人',"
                + "remark:'原备注',botpparamconfig:'buyerConfig=8andsalerConfig=8anddrawerConfig=8andremarkConfig=8'}");
        service.originalBillsBotpConvert(Arrays.asList(cust, person, off));
        assertEquals("91330100MA2B3C4D5E", cust.getString("buyertaxno"));
        assertEquals("李明", person.getString("buyername"));
        assertEquals("310101199001011234", person.getString("buyertaxno"));
        assertEquals("原购方", off.getString("buyername"));
        // Filling was switched off, so fields the bill never had stay null instead of being looked
        // up.
        assertNull(off.getString("buyertaxno"));
        assertEquals("原销方", off.getString("salername"));
        assertNull(off.getString("payee"));
        assertEquals("原开票人", off.getString("drawer"));
        assertEquals("原备注", off.getString("remark"));
    }

    @Test
    public void drawerStrategyCodesAndBillsOwnValues() {
        DynamicObject strategy = BusinessDataServiceHelper.loadSingle(1800000000000000006L, "bdm_drawer_strategy");
        // Strategy codes are listed in the order drawer, payee, reviewer. The expected result
        // shows 1 taking the strategy's drawer name, 2 taking the creator and 0 keeping the bill's
        // own value.
        strategy.set("drawerstrategy", "1,2,0");
        strategy.set("drawer", "王芳");
        MemoryStore.save(strategy);
        DynamicObject named = bill("{billno:'XS-5',creator:{id:1,name:'李娜'},reviewer:'自带复核'}");
        // Under the second org a bill that brings its own drawer keeps it, and a bill without one
        // gets no drawer.
        DynamicObject own = bill("{billno:'XS-6',drawer:'自带开票',orgid:{id:1000000000000000002}}");
        DynamicObject none = bill("{billno:'XS-7',orgid:{id:1000000000000000002}}");
        service.originalBillsBotpConvert(Arrays.asList(named, own, none));
        assertEquals("王芳,李娜,自带复核", named.getString("drawer") + ',' + named.getString("payee") + ','
                + named.getString("reviewer"));
        assertEquals("自带开票", own.getString("drawer"));
        assertNull(none.getString("drawer"));
    }

    @Test
    public void buyerTaxNoFromCustomerPk() {
        // Four customers are saved: one with a registration number, one with an empty registration
        // number but a credit code, and one that points at a fourth customer through
        // invoicecustomerid.
        for (String row : new String[] {"{id:1800000000000000021,tx_register_no:'TX1',societycreditcode:'SC1'}",
                "{id:1800000000000000022,tx_register_no:'',societycreditcode:'SC2'}",
                "{id:1800000000000000023,tx_register_no:'TX3',invoicecustomerid:{id:1800000000000000024}}",
                "{id:1800000000000000024,tx_register_no:'TX4'}"}) {
            MemoryStore.save(MemoryStore.toDynamicObject("bd_customer", JSON.parseObject(row)));
        }
        // buyertaxno holds a customer pk in the first three bills. The fourth holds a value that
        // is no customer pk.
        List<DynamicObject> bills = Arrays.asList(bill("{billno:'C1',buyertaxno:'1800000000000000021'}"),
                bill("{billno:'C2',buyertaxno:'1800000000000000022'}"),
                bill("{billno:'C3',buyertaxno:'1800000000000000023'}"),
                bill("{billno:'C4',buyertaxno:'310101123456789'}"));
        service.originalBillsBotpConvert(bills);
        // Traced: C1 takes TX1 directly, C2 falls back to the credit code SC2 because its
        // registration number is empty, C3 follows invoicecustomerid to TX4, and C4 keeps its
        // value unchanged.
        assertEquals("TX1,SC2,TX4,310101123456789", bills.get(0).getString("buyertaxno") + ','
                + bills.get(1).getString("buyertaxno") + ',' + bills.get(2).getString("buyertaxno") + ','
                + bills.get(3).getString("buyertaxno"));
    }
}
