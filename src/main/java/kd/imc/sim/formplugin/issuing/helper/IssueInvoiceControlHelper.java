/*
 * Turns original bills into VAT invoices and issues them through the tax control device.
 * issueInvoice groups the bills, and buildInvoice makes one invoice per group: it copies head
 * fields from the first bill, adds up head totals, and copies or merges detail rows. issue then
 * calls the device, fills in the invoice numbers, saves the invoice and links each bill to it. All
 * invoices are built before any is issued, so a merge that fails the tax tolerance check stops the
 * whole batch, while device or save failures fail only their own group.
 */
package kd.imc.sim.formplugin.issuing.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.UUID;
import kd.imc.sim.common.constant.InvoiceConstant;
import taxdevice.TaxControlDevice;

/**
 * 开票控制：由单据生成发票，经税控设备开具，回写单据
 */
public class IssueInvoiceControlHelper {
    private static final Log LOGGER = LogFactory.getLog(IssueInvoiceControlHelper.class);
    /**
     * Taken from the first bill of a group only; the other bills' head values are ignored.
     */
    private static final String[] HEAD_FIELDS = {"orgid", "invoicetype", "buyername", "buyertaxno", "buyeraddr", "buyerbank",
            "buyerphone", "buyeremail", "salername", "salertaxno", "saleraddr", "salerbank", "drawer", "payee", "reviewer",
            "remark", "hsbz", "billproperties", "specialtype", "taxationstyle"};
    /**
     * Added up across every bill in the group.
     */
    private static final String[] HEAD_SUM_FIELDS = {"invoiceamount", "totaltax", "totalamount"};
    private static final String[] ITEM_FIELDS = {"rowtype", "goodsname", "spbm", "goodscode", "specification", "unit",
            "num", "unitprice", "amount", "taxrate", "tax", "taxamount", "policylogo", "policycontants"};
    /**
     * Added into a merged row each time another item shares its key.
     */
    private static final String[] ITEM_SUM_FIELDS = {"num", "amount", "tax", "taxamount"};

    /**
     * 开具发票：每张单据一张发票，mergeBill 时整批一张；mergeBillDetail 时合并同类明细。
     * 返回 failedInfo：单据主键 -> 失败原因；合并超出尾差时抛出 MsgException，整批不开具
     */
    public static Map<String, Object> issueInvoice(DynamicObject[] bills, String deviceNo, String terminalNo, String source,
            int issueType, boolean mergeBill, boolean mergeBillDetail) {
        List<DynamicObject[]> groups = new ArrayList<>();
        // Either one group holding all bills, or one group per bill in input order.
        if (mergeBill) {
            groups.add(bills);
        } else {
            for (DynamicObject bill : bills) {
                groups.add(new DynamicObject[]{bill});
            }
        }
        List<DynamicObject> invoices = new ArrayList<>();
        for (DynamicObject[] group : groups) {
            invoices.add(buildInvoice(group, deviceNo, terminalNo, mergeBillDetail));
        }
        Map<String, String> failedInfo = new HashMap<>();
        // groups and invoices share indexes, so invoice i belongs to group i.
        for (int i = 0; i < groups.size(); i++) {
            try {
                issue(invoices.get(i), groups.get(i));
            } catch (RuntimeException e) {
                LOGGER.error("开具发票失败", e);
                for (DynamicObject bill : groups.get(i)) {
                    failedInfo.put(String.valueOf(bill.getPkValue()), e.getMessage());
                }
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("failedInfo", failedInfo);
        return result;
    }

    private static DynamicObject buildInvoice(DynamicObject[] bills, String deviceNo, String terminalNo, boolean mergeDetail) {
        DynamicObject invoice = BusinessDataServiceHelper.newDynamicObject("sim_vatinvoice");
        for (String field : HEAD_FIELDS) {
            invoice.set(field, bills[0].get(field));
        }
        invoice.set("jqbh", deviceNo);
        invoice.set("terminalno", terminalNo);
        DynamicObjectCollection rows = invoice.getDynamicObjectCollection("items");
        Map<String, DynamicObject> rowByKey = new HashMap<>();
        Set<DynamicObject> mergedRows = new HashSet<>();
        for (DynamicObject bill : bills) {
            for (String field : HEAD_SUM_FIELDS) {
                // Each sum starts from the new invoice's own value for that field.
                invoice.set(field, invoice.getBigDecimal(field).add(bill.getBigDecimal(field)));
            }
            for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
                // 同类明细：行性质、商品名称、编码、规格、单位、税率、单价相同
                String key = String.join("|", item.getString("rowtype"), item.getString("goodsname"), item.getString("goodscode"),
                        item.getString("specification"), item.getString("unit"), item.getString("taxrate"),
                        item.getBigDecimal("unitprice").stripTrailingZeros().toPlainString());
                // Without mergeDetail every item gets its own row. With it, two items with the
                // same row type, name, code, specification, unit and rate, at unit prices 2 and
                // 2.00, share one key because trailing zeros are stripped.
                DynamicObject row = mergeDetail ? rowByKey.get(key) : null;
                if (row == null) {
                    row = rows.addNew();
                    for (String field : ITEM_FIELDS) {
                        row.set(field, item.get(field));
                    }
                    // A merged row keeps the source id of its first item only.
                    row.set("billsourceid", item.getPkValue());
                    rowByKey.put(key, row);
                } else {
                    for (String field : ITEM_SUM_FIELDS) {
                        row.set(field, row.getBigDecimal(field).add(item.getBigDecimal(field)));
                    }
                    // Only rows that actually received a second item are checked below.
                    mergedRows.add(row);
                }
            }
        }
        for (DynamicObject row : mergedRows) {
            // Three items of amount 0.33 and tax 0.04 at rate 0.13 merge to 0.99 and 0.12; 0.99 ×
            // 0.13 = 0.1287 rounds to 0.13, a gap of 0.01, below 0.06, so the merge passes. A gap
            // of 0.06 or more throws.
            BigDecimal calcTax = row.getBigDecimal("amount").multiply(row.getBigDecimal("taxrate")).setScale(2, RoundingMode.HALF_UP);
            if (calcTax.subtract(row.getBigDecimal("tax")).abs().compareTo(InvoiceConstant.DIFFF_06) >= 0) {
                throw new MsgException(ErrorType.FAIL.getCode(), String.format(ResManager.loadKDString(
                        "明细%1$s合并后税额%2$s与按金额计算的税额%3$s之差超过尾差", "IssueInvoiceControlHelper_0", "imc-sim-formplugin",
                        new Object[0]), row.getString("goodsname"), row.getBigDecimal("tax").toPlainString(), calcTax.toPlainString()));
            }
        }
        return invoice;
    }

    private static void issue(DynamicObject invoice, DynamicObject[] bills) {
        String type = invoice.getString("invoicetype");
        // The device is called before anything is saved, so a device failure leaves no invoice,
        // relation or bill change behind.
        Map<String, Object> issued = TaxControlDevice.issue(invoice.getString("jqbh"), type, InvoiceUtils.isAllEInvoice(type));
        // One random value serves as the order number and, with the "INV" prefix, as the bill
        // number.
        String serial = UUID.next();
        invoice.set("orderno", serial);
        invoice.set("billno", "INV" + serial);
        invoice.set("invoicecode", issued.get("invoiceCode"));
        invoice.set("invoiceno", issued.get("invoiceNo"));
        invoice.set("checkcode", issued.get("checkCode"));
        invoice.set("issuetime", issued.get("issueTime"));
        invoice.set("issuestatus", IssueStatusEnum.ok.getCode());
        invoice.set("invoicestatus", "0");
        // The invoice is saved before the relation rows that carry its primary key and bill
        // number.
        ImcSaveServiceHelper.save(invoice);
        for (DynamicObject bill : bills) {
            DynamicObject relation = BusinessDataServiceHelper.newDynamicObject("sim_bill_inv_relation");
            relation.set("sbillid", bill.getPkValue());
            relation.set("sbillno", bill.getString("billno"));
            relation.set("ttable", "sim_vatinvoice");
            relation.set("tbillid", invoice.getPkValue());
            relation.set("tbillno", invoice.getString("billno"));
            relation.set("isdelete", "N");
            // Each bill is saved together with its relation; a failure at a later bill leaves the
            // invoice and the earlier links saved, yet the whole group is reported as failed.
            bill.set("confirmstate", "2");
            ImcSaveServiceHelper.save(relation, bill);
        }
    }
}
