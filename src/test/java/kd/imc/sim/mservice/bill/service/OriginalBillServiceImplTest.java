/*
 * Checks the original-bill service that submits bills by number for issuing under an org, reports
 * successes and failures in a summary message, and marks issued bills. invoices counts issued
 * invoices by buyer name, and bill(n) loads the nth stored bill. Each test reloads the in-memory
 * store, so invoice numbers and states start fresh.
 */
package kd.imc.sim.mservice.bill.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.servicehelper.ServiceFactory;

public class OriginalBillServiceImplTest {
    static final Long ORG = 1000000000000000001L;
    private final OriginalBillServiceImpl service = (OriginalBillServiceImpl) ServiceFactory.getService("OriginalBillServiceImpl");

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    static DynamicObject bill(long n) {
        return BusinessDataServiceHelper.loadSingle(1400000000000000000L + n, "sim_original_bill");
    }

    static int invoices() {
        return MemoryStore.load("sim_vatinvoice", new QFilter("buyername", "=", "杭州西湖软件有限公司").toArray(), null).size();
    }

    @Test
    public void issuesTheValidBillAndNamesTheFailedOnes() {
        // Of three bills, one has already been applied for, one lacks a buyer name and one is
        // valid. Only the valid one is issued, and each failure is listed with its bill number.
        JSONObject result = service.billIssuePush(asList("KP-ISSUE-0001", "KP-ISSUE-0002", "KP-ISSUE-0003"), ORG);
        assertEquals("本次共提交3张单据，提交成功1张，失败2张。", result.getString("message"));
        assertEquals("[{\"message\":\"失败原因：只能提交未申请单据\",\"billno\":\"KP-ISSUE-0001\"},{\"message\":\"购方名称不能为空\",\"billno\":\"KP-ISSUE-0002\"}]",
                result.getJSONArray("failedList").toJSONString());
        // An issued bill's confirmstate becomes "2".
        assertEquals("2", bill(3).getString("confirmstate"));
        assertEquals(1, invoices());
        // The bill exists, but not under the second org, so no bill is found and nothing is
        // issued.
        assertEquals("开票失败，没有获取到单据信息", service.billIssuePush(asList("KP-ISSUE-0004"), 1000000000000000002L).getString("message"));
    }

    @Test
    public void answersTheInvoicesOfIssuedBills() {
        service.billIssuePush(asList("KP-ISSUE-0003"), ORG);
        service.billIssuePush(asList("KP-ISSUE-0004"), ORG);
        List<Map<String, Object>> first = service.getInvsByOriginalBillNo(new Object[]{"KP-ISSUE-0003"});
        List<Map<String, Object>> second = service.getInvsByOriginalBillNo(new Object[]{"KP-ISSUE-0004", "KP-ISSUE-0001"});
        // KP-ISSUE-0001 was never issued, so only the other bill number returns an invoice.
        assertEquals(1, second.size());
        assertEquals("0", first.get(0).get("issuestatus"));
        assertEquals(first.get(0).get("invoicecode"), second.get(0).get("invoicecode"));
        // Two bills issued one after another share an invoice code and get consecutive invoice
        // numbers.
        assertEquals(Long.parseLong((String) first.get(0).get("invoiceno")) + 1, Long.parseLong((String) second.get(0).get("invoiceno")));
    }

    @Test
    public void batchesHoldAtMostMaxMessageSizeBills() {
        DynamicObject config = BusinessDataServiceHelper.loadSingle("bdm_config", "value",
                new QFilter("group", "=", "issue_speed_config").and("key", "=", "max_mq_message_size").toArray());
        // A maximum message size of "1" puts each bill in its own batch, and both bills are still
        // issued.
        config.set("value", "1");
        MemoryStore.save(config);
        service.billIssuePush(asList("KP-ISSUE-0003", "KP-ISSUE-0004"), ORG, true, false);
        assertEquals(2, invoices());
    }

    @Test
    public void deviceRefusalFailsOnlyItsBill() {
        DynamicObject bill = bill(4);
        // Changing bill 4's invoice type and blanking its jqbh makes the device refuse it. Bill 3
        // in the same call is still issued, while bill 4 keeps confirmstate "0".
        bill.set("invoicetype", "082");
        bill.set("jqbh", "");
        MemoryStore.save(bill);
        JSONObject result = service.billIssuePush(asList("KP-ISSUE-0003", "KP-ISSUE-0004"), ORG);
        assertEquals("失败原因：税控设备：盘号不能为空", result.getJSONArray("failedList").getJSONObject(0).getString("message"));
        assertEquals("2", bill(3).getString("confirmstate"));
        assertEquals("0", bill(4).getString("confirmstate"));
    }
}
