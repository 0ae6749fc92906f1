/*
 * Looks up the invoices linked to original bills and turns them into open-API order details.
 * getInvoiceDataByOriginalBillNo finds bills by bill number and seller tax number, and follows the
 * bill-to-invoice relation rows to invoice ids. It loads those invoices with all head and entry
 * fields and converts each one through toOrderDetail, which uses toDate for the issue time.
 * Results are grouped by bill number, and the class keeps no state between calls.
 */
package kd.imc.bdm.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.openapi.FindOrderOpenVo;
import kd.imc.bdm.common.openapi.InvoiceDetailVo;
import kd.imc.bdm.common.openapi.OrderDetailVo;

/**
 * 发票查询
 */
public class InvoiceQueryUtil {
    /**
     * 按原始单据编号、销方税号查其关联的发票，单据编号 -> 发票
     */
    public static Map<String, List<OrderDetailVo>> getInvoiceDataByOriginalBillNo(FindOrderOpenVo vo) {
        // Keyed by bill number; a bill whose invoice load returns nothing still gets an entry
        // holding an empty list.
        Map<String, List<OrderDetailVo>> result = new HashMap<>();
        // Both conditions must match, so the same bill number under another seller tax number is
        // not returned; if no bill matches, the map comes back empty.
        QFilter billFilter = new QFilter("billno", QCP.equals, vo.getSerialNo()).and("salertaxno", QCP.equals, vo.getSellerTaxpayerId());
        for (DynamicObject bill : BusinessDataServiceHelper.load("sim_original_bill", "id,billno", billFilter.toArray())) {
            // Only relation rows that point at the VAT invoice table and are not flagged "Y" as
            // deleted are followed.
            QFilter relFilter = new QFilter("sbillid", QCP.equals, bill.getPkValue()).and("isdelete", QCP.not_equals, "Y")
                    .and("ttable", QCP.equals, "sim_vatinvoice");
            List<Long> invIds = Stream.of(BusinessDataServiceHelper.load("sim_bill_inv_relation", "tbillid", relFilter.toArray()))
                    .map(o -> o.getLong("tbillid")).collect(Collectors.toList());
            // Passing true adds entry fields as "entry.field", which toOrderDetail needs to read
            // the "items" rows.
            DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true),
                    new QFilter("id", QCP.in, invIds).toArray());
            // computeIfAbsent makes bills that share a bill number append to one list instead of
            // replacing each other.
            List<OrderDetailVo> list = result.computeIfAbsent(bill.getString("billno"), k -> new ArrayList<>());
            Stream.of(invoices).map(InvoiceQueryUtil::toOrderDetail).forEach(list::add);
        }
        return result;
    }

    /**
     * Copies head fields one-to-one into the VO, then builds one InvoiceDetailVo per "items" row
     * in row order. Mind the amount mapping: invoiceamount becomes totalAmount, totaltax becomes
     * totalTaxAmount and totalamount becomes includeTaxAmount.
     */
    private static OrderDetailVo toOrderDetail(DynamicObject inv) {
        OrderDetailVo vo = new OrderDetailVo();
        vo.setInvoiceType(inv.getString("invoicetype"));
        vo.setInvoiceCode(inv.getString("invoicecode"));
        vo.setInvoiceNumber(inv.getString("invoiceno"));
        vo.setOriginalInvoiceCode(inv.getString("originalinvoicecode"));
        vo.setOriginalInvoiceNumber(inv.getString("originalinvoiceno"));
        vo.setRemark(inv.getString("remark"));
        vo.setIssueStatus(inv.getString("issuestatus"));
        vo.setInvoiceStatus(inv.getString("invoicestatus"));
        vo.setDrawer(inv.getString("drawer"));
        vo.setPayee(inv.getString("payee"));
        vo.setReviewer(inv.getString("reviewer"));
        vo.setSellerTaxpayerId(inv.getString("salertaxno"));
        vo.setSellerName(inv.getString("salername"));
        vo.setSellerAddressAndTel(inv.getString("saleraddr"));
        vo.setSellerBankAndAccount(inv.getString("salerbank"));
        vo.setBuyerTaxpayerId(inv.getString("buyertaxno"));
        vo.setBuyerName(inv.getString("buyername"));
        vo.setBuyerAddressAndTel(inv.getString("buyeraddr"));
        vo.setBuyerBankAndAccount(inv.getString("buyerbank"));
        vo.setBuyerRecipientPhone(inv.getString("buyerphone"));
        vo.setSplitOrMergeFlag(inv.getString("splitormergeflag"));
        vo.setTotalAmount(inv.getBigDecimal("invoiceamount"));
        vo.setTotalTaxAmount(inv.getBigDecimal("totaltax"));
        vo.setIncludeTaxAmount(inv.getBigDecimal("totalamount"));
        vo.setInventoryFlag(inv.getInt("inventorymark"));
        vo.setInvoiceProperty(inv.getInt("billproperties"));
        vo.setInvoiceDate(toDate(inv.get("issuetime")));
        List<InvoiceDetailVo> goods = new ArrayList<>();
        for (DynamicObject row : inv.getDynamicObjectCollection("items")) {
            InvoiceDetailVo item = new InvoiceDetailVo();
            item.setUnits(row.getString("unit"));
            item.setSpecification(row.getString("specification"));
            item.setGoodsName(row.getString("goodsname"));
            item.setRevenueCode(row.getString("goodscode"));
            item.setPrice(row.getString("unitprice"));
            item.setQuantity(row.getString("num"));
            item.setTaxRate(row.getString("taxrate"));
            item.setPrivilegeFlag(row.getInt("policylogo"));
            item.setPrivilegeContent(row.getString("policycontants"));
            // The tax flag is read from the invoice head, so every goods line of one invoice gets
            // the same value.
            item.setTaxFlag(inv.getString("hsbz"));
            item.setBillSourceId(row.getString("billsourceid"));
            item.setTaxAmount(row.getBigDecimal("tax"));
            item.setAmount(row.getBigDecimal("amount"));
            item.setLineProperty(row.getInt("rowtype"));
            goods.add(item);
        }
        vo.setGoods(goods);
        return vo;
    }

    /**
     * 开票时间：日期原样，文本按 yyyy-MM-dd HH:mm:ss 解析
     */
    private static Date toDate(Object time) {
        // A Date or null passes through unchanged; anything else is parsed from its toString, and
        // text that does not fit the pattern yields null instead of an exception, leaving the
        // invoice date empty.
        if (time == null || time instanceof Date) {
            return (Date) time;
        }
        try {
            // A new formatter is built per call, because SimpleDateFormat is not thread-safe and
            // must not be shared across threads.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time.toString());
        } catch (ParseException e) {
            return null;
        }
    }
}
