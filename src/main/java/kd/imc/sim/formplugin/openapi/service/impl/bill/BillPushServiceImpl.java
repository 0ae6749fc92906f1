/*
 * Accepts a JSON array of BillVo, checks each one against its organization and the stored original
 * bills, and converts the valid ones into sim_original_bill objects with item rows. All bills are
 * saved in one call, and only when every bill passed. toOriginalBill fills the header fields and
 * calls addItem for each detail and for each folded-in discount. After the save, bills flagged for
 * automatic issuing are grouped by organization and passed to the issuing service one organization
 * at a time. Issuing failures only add text to the message of the successful result.
 */
package kd.imc.sim.formplugin.openapi.service.impl.bill;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.util.EquipmentUtil;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.mservice.bill.service.OriginalBillServiceImpl;

/**
 * 开票申请单下推：把 BillVo 保存为待开票的原始单据，自动开票的单据保存后即开票
 */
public class BillPushServiceImpl {

    /**
     * Resource module name passed with every localized message key.
     */
    private static final String MODULE = "imc-sim-formplugin";

    /**
     * 全部校验通过才保存，否则都不保存；开票失败不撤销保存，失败信息放入结果的 message
     */
    public ApiResult processer(RequestVo requestVo) {
        String data = requestVo.getData();
        // A blank payload becomes null and is rejected below with the same no-data error as an
        // empty array.
        List<BillVo> bills = StringUtils.isBlank(data) ? null : JSON.parseArray(data, BillVo.class);
        if (bills == null || bills.isEmpty()) {
            return ResponseVo.fail("1200", ResManager.loadKDString("未传入开票数据", "BillPushServiceImpl_0", MODULE, new Object[0]));
        }
        List<DynamicObject> saveBills = new ArrayList<>(bills.size());
        List<String> billNos = new ArrayList<>(bills.size());
        // Holds "orgId|billNo" keys already accepted in this batch.
        Set<String> pushed = new HashSet<>();
        // 组织 -> 自动开票的单据编号
        Map<Long, List<String>> autoIssue = new LinkedHashMap<>();
        // Errors from all bills are gathered so that one response lists every problem.
        StringBuilder errors = new StringBuilder();
        for (BillVo vo : bills) {
            DynamicObject org = BusinessDataServiceHelper.loadSingle("bdm_org", "id",
                    new QFilter("number", "=", vo.getOrgCode()).toArray());
            // A missing organization skips the bill, but the loop goes on so that later bills are
            // still checked and reported.
            if (org == null) {
                errors.append(String.format(ResManager.loadKDString("单据%1$s：组织%2$s不存在；", "BillPushServiceImpl_1",
                        MODULE, new Object[0]), vo.getBillNo(), vo.getOrgCode()));
                continue;
            }
            // 同组织单据编号不可重复（含本批次）
            if (!pushed.add(org.getPkValue() + "|" + vo.getBillNo()) || QueryServiceHelper.exists("sim_original_bill",
                    new QFilter("billno", "=", vo.getBillNo()).and("orgid", "=", org.getPkValue()).toArray())) {
                // Because add runs first, a number repeated within the batch is rejected without a
                // database query; otherwise the stored bills of the same organization are checked.
                errors.append(String.format(ResManager.loadKDString("单据%s已存在；", "BillPushServiceImpl_2",
                        MODULE, new Object[0]), vo.getBillNo()));
                continue;
            }
            saveBills.add(toOriginalBill(vo, org));
            billNos.add(vo.getBillNo());
            // Only an autoInvoice of exactly 1 qualifies; null or any other value does not.
            if (Integer.valueOf(1).equals(vo.getAutoInvoice())) {
                autoIssue.computeIfAbsent((Long) org.getPkValue(), k -> new ArrayList<>()).add(vo.getBillNo());
            }
        }
        // Any error rejects the whole batch, so nothing is saved.
        if (errors.length() > 0) {
            return ResponseVo.fail(ErrorType.FAIL.getCode(), errors.toString());
        }
        ImcSaveServiceHelper.save(saveBills.toArray(new DynamicObject[0]));
        // The success data is the list of saved bill numbers, in input order.
        ApiResult result = ApiResult.success(billNos);
        StringBuilder issueMessages = new StringBuilder();
        // LinkedHashMap keeps organizations in the order first seen, and their messages are joined
        // in that order with no separator.
        for (Map.Entry<Long, List<String>> entry : autoIssue.entrySet()) {
            try {
                issueMessages.append(new OriginalBillServiceImpl().billIssuePush(entry.getValue(), entry.getKey()).getString("message"));
            } catch (Exception e) {
                issueMessages.append(e.getMessage());
            }
        }
        if (issueMessages.length() > 0) {
            result.setMessage(issueMessages.toString());
        }
        return result;
    }

    /**
     * Builds an unsaved sim_original_bill from one BillVo, storing the loaded bdm_org object as
     * the orgid reference.
     */
    private DynamicObject toOriginalBill(BillVo vo, DynamicObject org) {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("sim_original_bill");
        // hsbz is true only when includeTaxFlag equals 1; it decides how addItem reads the detail
        // amounts.
        boolean hsbz = Integer.valueOf(1).equals(vo.getIncludeTaxFlag());
        bill.set("billno", vo.getBillNo());
        bill.set("billdate", TypeUtils.castToDate(vo.getBillDate()));
        bill.set("orgid", org);
        // 组织启用的默认设备
        DynamicObject device = EquipmentUtil.getDefaultDev((Long) org.getPkValue());
        // With no default device, the device number and terminal fields stay empty.
        if (device != null) {
            bill.set("jqbh", device.getString("equipmentno"));
            bill.set("terminalno", device.getString("terminalno"));
        }
        bill.set("invoicetype", vo.getInvoiceType());
        bill.set("billproperties", String.valueOf(vo.getBillProperty()));
        bill.set("specialtype", vo.getSpecialType());
        bill.set("systemsource", vo.getSystemSource());
        bill.set("confirmstate", "0");
        bill.set("hsbz", hsbz ? "1" : "0");
        bill.set("taxationstyle", vo.getTaxationStyle());
        bill.set("deduction", vo.getDeduction());
        bill.set("splitormergeflag", vo.getSplitOrMergeFlag());
        bill.set("biztype", vo.getBizType());
        bill.set("priority", String.valueOf(vo.getPriority()));
        bill.set("buyername", vo.getBuyerName());
        bill.set("buyertaxno", vo.getBuyerTaxpayerId());
        bill.set("buyeraddr", vo.getBuyerAddressAndTel());
        bill.set("buyerbank", vo.getBuyerBankAndAccount());
        bill.set("buyerphone", vo.getBuyerRecipientPhone());
        bill.set("buyeremail", vo.getBuyerRecipientMail());
        bill.set("buyerproperty", String.valueOf(vo.getBuyerProperty()));
        bill.set("salertaxno", vo.getSellerTaxpayerId());
        bill.set("salername", vo.getSellerName());
        bill.set("saleraddr", vo.getSellerAddressAndTel());
        bill.set("salerbank", vo.getSellerBankAndAccount());
        bill.set("drawer", vo.getDrawer());
        bill.set("payee", vo.getPayee());
        bill.set("reviewer", vo.getReviewer());
        bill.set("remark", vo.getRemark());
        bill.set("totalamount", vo.getIncludeTaxAmount());
        bill.set("invoiceamount", vo.getTotalAmount());
        bill.set("totaltax", vo.getTotalTaxAmount());
        // Nothing is pushed yet, so pushed amounts start at zero and unpushed amounts equal the
        // full tax-inclusive total, in both document and local currency.
        bill.set("pushamount", BigDecimal.ZERO);
        bill.set("unpushamount", vo.getIncludeTaxAmount());
        bill.set("pushlocalamount", BigDecimal.ZERO);
        bill.set("unpushlocalamount", vo.getIncludeTaxAmount());
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        // Each detail adds a normal row of type "2" and, when it has a discount tax amount, a
        // negative row of type "1" right after it, so seq follows input order.
        for (BillDetailVo detail : vo.getBillDetail()) {
            DynamicObject item = addItem(items, "2", detail, detail.getAmount(), detail.getTaxAmount(), hsbz);
            // Quantity is optional; a non-numeric string throws NumberFormatException and aborts
            // the whole request before anything is saved.
            BigDecimal num = StringUtils.isBlank(detail.getQuantity()) ? null : new BigDecimal(detail.getQuantity());
            item.set("spbm", detail.getGoodsCode());
            item.set("specification", detail.getSpecification());
            item.set("unit", detail.getUnits());
            item.set("num", num);
            item.set("unpushnum", num);
            // Unit prices are computed only for a non-zero quantity, which avoids division by
            // zero; amount 100 with quantity 3 gives 33.333333 (six decimals, half up).
            if (num != null && num.signum() != 0) {
                // "amount" here is the tax-exclusive value set by addItem, and "taxamount" the
                // tax-inclusive one.
                item.set("unitprice", item.getBigDecimal("amount").divide(num, 6, RoundingMode.HALF_UP));
                item.set("taxunitprice", item.getBigDecimal("taxamount").divide(num, 6, RoundingMode.HALF_UP));
            }
            item.set("discountamount", detail.getDiscountAmount());
            item.set("deduction", detail.getDeduction());
            item.set("policylogo", String.valueOf(detail.getPrivilegeFlag()));
            item.set("policycontants", detail.getPrivilegeContent());
            item.set("billsourceid", detail.getBillSourceId());
            // 并入的折扣拆为其后的折扣行，金额为负
            if (detail.getDiscountTaxAmount() != null) {
                // abs().negate() makes both values negative whatever sign was sent: discount 10
                // with tax 1.3 becomes -10 and -1.3.
                addItem(items, "1", detail, detail.getDiscountAmount().abs().negate(),
                        detail.getDiscountTaxAmount().abs().negate(), hsbz);
            }
        }
        return bill;
    }

    /**
     * 新增明细行：amount 按含税标志含税或不含税
     */
    private DynamicObject addItem(DynamicObjectCollection items, String rowType, BillDetailVo detail,
                                  BigDecimal amount, BigDecimal tax, boolean hsbz) {
        // Returns the new row so that the caller can fill the remaining detail fields.
        DynamicObject item = items.addNew();
        // With hsbz the given amount already includes tax; otherwise tax is added. Amount 113 with
        // tax 13 gives 113 inclusive and 100 exclusive under hsbz, but 126 inclusive and 113
        // exclusive without it.
        BigDecimal taxAmount = hsbz ? amount : amount.add(tax);
        // seq is the collection size after addNew, so rows are numbered from 1.
        item.set("seq", items.size());
        item.set("rowtype", rowType);
        item.set("goodsname", detail.getGoodsName());
        item.set("goodscode", detail.getRevenueCode());
        item.set("taxrate", detail.getTaxRate());
        item.set("amount", taxAmount.subtract(tax));
        item.set("tax", tax);
        item.set("taxamount", taxAmount);
        // A new row has nothing pushed, so its unpushed amounts equal the full inclusive amount.
        item.set("pushamt", BigDecimal.ZERO);
        item.set("unpushamt", taxAmount);
        item.set("pushlocalamt", BigDecimal.ZERO);
        item.set("unpushlocalamt", taxAmount);
        item.set("pushnum", BigDecimal.ZERO);
        return item;
    }
}
