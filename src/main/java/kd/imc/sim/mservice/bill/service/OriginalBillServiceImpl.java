/*
 * Serves two operations on original bills: finding the VAT invoices issued from bills, and
 * submitting bills for invoice issuing. The lookup chains three loads: bills by number,
 * non-deleted relation rows by bill id, then invoices by the relation's target number. Issuing
 * loads the org's bills and checks the terminal setup once per device, terminal, tax number and
 * type combination. Bills whose confirm state is not "0" or that fail validation go into
 * failedList. The rest are grouped by issuing key and batch size and issued group by group, with
 * per-bill failures added to the same failedList. The response holds a summary message and that
 * list.
 */
package kd.imc.sim.mservice.bill.service;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.orm.util.StringUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.BillCheckProcessDto;
import kd.imc.bdm.common.helper.EquipmentHelper;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.sim.common.helper.BillValidaterHelper;
import kd.imc.sim.formplugin.issuing.helper.IssueInvoiceControlHelper;

public class OriginalBillServiceImpl {

    private static Log LOGGER = LogFactory.getLog(OriginalBillServiceImpl.class);

    /**
     * Loaded once when the class initialises; its single %s is filled with each bill's failure
     * reason in issueInvoice.
     */
    private static String failedMessage = failedMessage();

    private static String failedMessage() {
        return ResManager.loadKDString("失败原因：%s", "OriginalBillServiceImpl_0", "imc-sim-mservice");
    }

    /**
     * 根据申请单编号查询发票信息
     *
     * @param originalBillNos
     */
    public List<Map<String, Object>> getInvsByOriginalBillNo(Object[] originalBillNos) {

        // Only the primary keys of these bills are used later, so an empty field list is passed.
        DynamicObject[] originalBills = BusinessDataServiceHelper.load(
                "sim_original_bill",
                "",
                new QFilter("billno", "in", originalBillNos).toArray());
        if (originalBills.length == 0) {
            return new ArrayList<>();
        }

        // Each pk goes through String.valueOf and then Long.valueOf, so the filter always receives
        // Long values whatever type getPkValue returns.
        QFilter qFilter = new QFilter("sbillid",
                "in", Stream.of(originalBills).map(originalBill -> Long.valueOf(String.valueOf(originalBill.getPkValue()))).toArray(Long[]::new))
                .and("isdelete", "!=", "Y");
        DynamicObject[] billInvRelations = BusinessDataServiceHelper.load(
                "sim_bill_inv_relation",
                PropertieUtil.getAllPropertiesSplitByComma("sim_bill_inv_relation"),
                qFilter.toArray());
        Object[] vatInvoiceBillNos = Stream.of(billInvRelations).map(each -> each.getString("tbillno")).toArray();
        // No matching relation rows means no invoice numbers to look up, so an empty list is
        // returned instead of querying with an empty "in" filter.
        if (vatInvoiceBillNos.length == 0) {
            return new ArrayList<>();
        }
        DynamicObject[] vatInvocies = BusinessDataServiceHelper.load(
                "sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"),
                new QFilter("billno", "in", vatInvoiceBillNos).toArray());
        return DynamicObjectUtil.dynamicObjects2ListMap(vatInvocies, false);
    }

    /**
     * 单据开票
     *
     * @param billNos
     * @param orgId
     */
    public JSONObject billIssuePush(List<String> billNos, Long orgId) {
        // Defaults to issuing without merging bills or bill details.
        return billIssuePush(billNos, orgId, false, false);
    }

    /**
     * 单据开票
     *
     * @param billNos
     * @param orgId
     */
    public JSONObject billIssuePush(List<String> billNos, Long orgId, boolean mergeBill, boolean mergeBillDetail) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("OriginalBillServiceImpl billIssuePush billNos:%s orgId:%s", billNos, orgId));
        }
        JSONObject result = new JSONObject();
        // Only bills of the given org are loaded, in descending originbillseq order, so requested
        // numbers that belong to another org are simply absent here.
        DynamicObject[] bills = loadBill(billNos, orgId);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("OriginalBillServiceImpl billIssuePush bills.size:%s", bills.length));
        }
        if (bills.length == 0) {
            result.put("message", ResManager.loadKDString("开票失败，没有获取到单据信息", "OriginalBillServiceImpl_1", "imc-sim-mservice"));
            return result;
        }
        List<DynamicObject> verificationBills = Lists.newArrayList();
        JSONArray failedList = new JSONArray();

        // Holds keys already checked, so checkTerminalNo runs once per distinct device, terminal,
        // tax number and invoice type.
        HashSet<String> taxNoDevNoSet = new HashSet<>();
        for (DynamicObject bill : bills) {
            String invoiceType = bill.getString("invoicetype");
            if (!InvoiceUtils.isAllEInvoice(invoiceType)) {
                String deviceNo = bill.getString("jqbh");
                String terminalNo = bill.getString("terminalno");
                String taxNo = bill.getString("salertaxno");
                // 在进行其它的配置前提前判断TerminalNo是否存在、是否重复，组织信息-销方是否存在。
                String divideNo = deviceNo + terminalNo + taxNo + invoiceType;
                if (taxNoDevNoSet.contains(divideNo)) {
                    continue;
                }
                // This runs before any status check or validation, so any exception it raises ends
                // the whole submission before a bill is issued.
                EquipmentHelper.checkTerminalNo(deviceNo, taxNo, terminalNo, invoiceType);
                taxNoDevNoSet.add(divideNo);
            }
        }
        for (DynamicObject bill : bills) {
            JSONObject temp = new JSONObject();
            // 状态不为未提交的单据不允许提交
            if (!"0".equals(bill.getString("confirmstate"))) {
                temp.put("billno", bill.getString("billno"));
                temp.put("message", ResManager.loadKDString("失败原因：只能提交未申请单据", "OriginalBillServiceImpl_2", "imc-sim-mservice"));
                failedList.add(temp);
                continue;
            }
            // A failed validation records the ApiResult message for that bill number and leaves it
            // out of issuing.
            ApiResult apiResult = BillValidaterHelper.validBillInvoice(bill, false, new BillCheckProcessDto(Boolean.TRUE));
            if (!apiResult.getSuccess()) {
                temp.put("billno", bill.getString("billno"));
                temp.put("message", apiResult.getMessage());
                failedList.add(temp);
            } else {
                verificationBills.add(bill);
            }
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("billIssuePush verificationBills %s", SerializationUtils.toJsonString(verificationBills)));
        }
        // Skips grouping and issuing entirely when every bill failed a check.
        if (verificationBills.size() > 0) {
            DynamicObject[] billArr = verificationBills.toArray(new DynamicObject[0]);
            List<List<DynamicObject>> divideList = divideGroup(billArr);
            try {
                for (List<DynamicObject> list : divideList) {
                    DynamicObject[] billArray = list.toArray(new DynamicObject[0]);
                    // Every bill in a group shares the lock key, which includes jqbh and
                    // terminalno, so the first bill's device and terminal hold for the whole
                    // group.
                    DynamicObject bill = list.get(0);
                    String deviceNo = bill.getString("jqbh");
                    String terminalNo = bill.getString("terminalno");
                    issueInvoice(failedList, deviceNo, terminalNo, billArray, mergeBill, mergeBillDetail);
                }
            } catch (MsgException e) {
                LOGGER.error(String.format("单据的明细合并后超过税控允许的尾差，无法合并，请重新勾选单据或在【发票拆合设置】中重新配置合并规则。：%s", e));
                throw new KDBizException(String.format(ResManager.loadKDString("单据的明细合并后超过税控允许的尾差，无法合并，请重新勾选单据或在【发票拆合设置】中重新配置合并规则。：%S", "OriginalBillServiceImpl_3", "imc-sim-mservice"), e));
            } catch (Exception e) {
                LOGGER.error(String.format("提交失败：%s", e));
                throw new KDBizException(String.format(ResManager.loadKDString("提交失败,%s", "OriginalBillServiceImpl_4", "imc-sim-mservice"), e.getMessage()));
            }
        }
        String message = "";
        // The message stays empty when nothing failed. The counts use the size of the requested
        // number list: 5 numbers with 2 failures reports 3 successes.
        if (!CollectionUtils.isEmpty(failedList)) {
            message = String.format(ResManager.loadKDString("本次共提交%1$s张单据，提交成功%2$s张，失败%3$s张。", "OriginalBillServiceImpl_5", "imc-sim-mservice"), billNos.size(), (billNos.size() - failedList.size()), failedList.size());
        }
        result.put("message", message);
        result.put("failedList", failedList);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(SerializationUtils.toJsonString(result));
        }
        return result;
    }

    /**
     * 按开票key和消息大小将单据分组
     *
     * @param billArr
     * @return
     */
    private List<List<DynamicObject>> divideGroup(DynamicObject[] billArr) {
        // Builds issuing batches: bills are first grouped by getIssueInvoiceLockKey, then each
        // group's non-paper bills are split into batches of at most consumeSize.
        ArrayList<List<DynamicObject>> result = new ArrayList<>();
        int consumeSize;
        Map<String, String> map = ImcConfigUtil.getValue("issue_speed_config");
        String size = map.get("max_mq_message_size");
        // With no configured max_mq_message_size the batch size is 5; a non-numeric value makes
        // parseInt throw.
        if (StringUtils.isEmpty(size)) {
            consumeSize = 5;
        } else {
            consumeSize = Integer.parseInt(size);
        }

        // 以发票类型、企业、开票机号、终端号为一组
        // 纸票不拆分，其余按max_mq_message_size拆分
        Map<String, List<DynamicObject>> batchDynamicObjectMap = Stream.of(billArr).collect(Collectors.groupingBy(this::getIssueInvoiceLockKey));
        // Example with consumeSize 5: twelve electronic bills under one key become batches of 5, 5
        // and 2. Twelve paper bills stay in one batch of 12.
        for (Map.Entry<String, List<DynamicObject>> entry : batchDynamicObjectMap.entrySet()) {
            List<DynamicObject> billList = entry.getValue();
            ArrayList<DynamicObject> container = new ArrayList<>();
            // Each key starts with one batch already added to the result, so no key is dropped
            // even before its first bill is placed.
            result.add(container);
            for (DynamicObject bill : billList) {
                // Paper bills are added to the current batch regardless of its size.
                if (InvoiceUtils.isPaperInvoice(bill.getString("invoicetype"))) {
                    container.add(bill);
                    continue;
                }
                // A new batch starts once the current one holds consumeSize bills.
                if (container.size() >= consumeSize) {
                    container = new ArrayList<>();
                    result.add(container);
                }
                container.add(bill);
            }
        }
        return result;
    }

    /**
     * 获取开票key
     *
     * @param bill
     * @return
     */
    private String getIssueInvoiceLockKey(DynamicObject bill) {
        // The key concatenates invoice type, org pk, device number and terminal number with no
        // separator; the bill must have an org set.
        return bill.getString("invoicetype") + bill.getDynamicObject("orgid").getPkValue() + bill.getString("jqbh") + bill.getString("terminalno");
    }

    /**
     * Issues one batch and adds a failedList entry, formatted with failedMessage, for each bill of
     * the batch that the issuing result reports as failed.
     */
    private void issueInvoice(JSONArray failedList, String deviceNo, String terminalNo, DynamicObject[] billArr, boolean mergeBill, boolean mergeBillDetail) {
        Map<String, Object> resultMap = IssueInvoiceControlHelper.issueInvoice(billArr, deviceNo, terminalNo, "", 1, mergeBill, mergeBillDetail);
        // failedInfo maps either the bill's pk string or its bill number to a reason.
        Map failedInfo = (Map) resultMap.get("failedInfo");
        for (DynamicObject bill : billArr) {
            JSONObject temp = new JSONObject();
            Object message = failedInfo.get(bill.getPkValue().toString());
            if (null == message) {
                // failedInfo 可能以pk或billNo为key，所以要兼容
                message = failedInfo.get(bill.getString("billno"));
            }
            String billNo = bill.getString("billno");
            // The pk key is checked before the bill number, so each bill is added to failedList at
            // most once per call.
            if (failedInfo.containsKey(bill.getPkValue().toString())) {
                temp.put("billno", billNo);
                temp.put("message", String.format(failedMessage, message));
                failedList.add(temp);
            } else if (failedInfo.containsKey(bill.getString("billno"))) {
                temp.put("billno", billNo);
                temp.put("message", String.format(failedMessage, message));
                failedList.add(temp);
            }
        }
    }

    /**
     * 支持组织级别查询单据
     *
     * @param billNos
     * @param orgId
     * @return
     */
    private DynamicObject[] loadBill(List<String> billNos, Long orgId) {
        // Combines the bill numbers with the org id, so only bills of that org are returned.
        QFilter qFilter = new QFilter("billno", "in", billNos);
        qFilter.and("orgid", "=", orgId);
        return BusinessDataServiceHelper.load(
                "sim_original_bill",
                PropertieUtil.getAllPropertiesSplitByComma("sim_original_bill", true),
                qFilter.toArray(),
                "originbillseq desc");
    }

}
