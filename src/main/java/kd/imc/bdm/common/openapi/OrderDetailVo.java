/*
 * Mutable holder for an invoice-issuing order: invoice identity and status, seller and buyer
 * details, totals, flags, date, and its goods lines as InvoiceDetailVo, with only plain getters
 * and setters. Many of its field names are keys of DynamicObjectUtil's BEAN_PROPERTIES.
 * dynamicObject2Bean(OrderDetailVo.class, obj) therefore reads each field from the mapped entity
 * property. It fills goods by converting each row of the goods collection into an InvoiceDetailVo,
 * taking that element type from the List's generic parameter.
 */
package kd.imc.bdm.common.openapi;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailVo {

    private String invoiceType;
    private String invoiceCode;
    /**
     * Not in BEAN_PROPERTIES, so binding reads invoicenumber; invoiceCode, the original-invoice
     * pair, remark and the status fields likewise read their lowercased names.
     */
    private String invoiceNumber;
    private String originalInvoiceCode;
    private String originalInvoiceNumber;
    private String remark;
    /**
     * issueStatus and invoiceStatus are independent Strings; nothing here relates one to the
     * other.
     */
    private String issueStatus;
    private String invoiceStatus;
    private String drawer;
    private String payee;
    private String reviewer;
    /**
     * The party fields map to differently named properties: sellerTaxpayerId reads salertaxno,
     * sellerName salername, sellerAddressAndTel saleraddr and sellerBankAndAccount salerbank. On
     * the buyer side they read buyertaxno, buyeraddr, buyerbank and buyerphone, while buyerName is
     * unmapped and reads buyername.
     */
    private String sellerTaxpayerId;
    private String sellerName;
    private String sellerAddressAndTel;
    private String sellerBankAndAccount;
    private String buyerTaxpayerId;
    private String buyerName;
    private String buyerAddressAndTel;
    private String buyerBankAndAccount;
    private String buyerRecipientPhone;
    /**
     * splitOrMergeFlag and mergeDifferTaxAmount are unmapped and read splitormergeflag and
     * mergediffertaxamount.
     */
    private String splitOrMergeFlag;
    /**
     * The totals are crossed against the entity names: totalAmount reads invoiceamount,
     * totalTaxAmount reads totaltax and includeTaxAmount reads totalamount. The entity's
     * totalamount therefore lands in includeTaxAmount, not in totalAmount.
     */
    private BigDecimal totalAmount;
    private BigDecimal totalTaxAmount;
    private BigDecimal includeTaxAmount;
    private BigDecimal mergeDifferTaxAmount;
    /**
     * Primitive ints, so when binding finds no value they stay 0 rather than null; InvoiceDataVo
     * keeps inventoryFlag as a String.
     */
    private int inventoryFlag;
    private int invoiceProperty;
    /**
     * A java.util.Date, while InvoiceDataVo holds the invoice date as a String.
     */
    private Date invoiceDate;
    /** 商品明细 */
    private List<InvoiceDetailVo> goods;

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNumber() {
        return originalInvoiceNumber;
    }

    public void setOriginalInvoiceNumber(String originalInvoiceNumber) {
        this.originalInvoiceNumber = originalInvoiceNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getIssueStatus() {
        return issueStatus;
    }

    public void setIssueStatus(String issueStatus) {
        this.issueStatus = issueStatus;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getReviewer() {
        return reviewer;
    }

    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    public void setSellerTaxpayerId(String sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerAddressAndTel() {
        return sellerAddressAndTel;
    }

    public void setSellerAddressAndTel(String sellerAddressAndTel) {
        this.sellerAddressAndTel = sellerAddressAndTel;
    }

    public String getSellerBankAndAccount() {
        return sellerBankAndAccount;
    }

    public void setSellerBankAndAccount(String sellerBankAndAccount) {
        this.sellerBankAndAccount = sellerBankAndAccount;
    }

    public String getBuyerTaxpayerId() {
        return buyerTaxpayerId;
    }

    public void setBuyerTaxpayerId(String buyerTaxpayerId) {
        this.buyerTaxpayerId = buyerTaxpayerId;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerAddressAndTel() {
        return buyerAddressAndTel;
    }

    public void setBuyerAddressAndTel(String buyerAddressAndTel) {
        this.buyerAddressAndTel = buyerAddressAndTel;
    }

    public String getBuyerBankAndAccount() {
        return buyerBankAndAccount;
    }

    public void setBuyerBankAndAccount(String buyerBankAndAccount) {
        this.buyerBankAndAccount = buyerBankAndAccount;
    }

    public String getBuyerRecipientPhone() {
        return buyerRecipientPhone;
    }

    public void setBuyerRecipientPhone(String buyerRecipientPhone) {
        this.buyerRecipientPhone = buyerRecipientPhone;
    }

    public String getSplitOrMergeFlag() {
        return splitOrMergeFlag;
    }

    public void setSplitOrMergeFlag(String splitOrMergeFlag) {
        this.splitOrMergeFlag = splitOrMergeFlag;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
    }

    public BigDecimal getMergeDifferTaxAmount() {
        return mergeDifferTaxAmount;
    }

    public void setMergeDifferTaxAmount(BigDecimal mergeDifferTaxAmount) {
        this.mergeDifferTaxAmount = mergeDifferTaxAmount;
    }

    public int getInventoryFlag() {
        return inventoryFlag;
    }

    public void setInventoryFlag(int inventoryFlag) {
        this.inventoryFlag = inventoryFlag;
    }

    public int getInvoiceProperty() {
        return invoiceProperty;
    }

    public void setInvoiceProperty(int invoiceProperty) {
        this.invoiceProperty = invoiceProperty;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public List<InvoiceDetailVo> getGoods() {
        return goods;
    }

    /**
     * The caller's list is kept as is, so rows added to it afterwards are seen through getGoods.
     */
    public void setGoods(List<InvoiceDetailVo> goods) {
        this.goods = goods;
    }
}
