/*
 * Mutable holder for one issued invoice as a whole: identifiers, status and inventory flags,
 * seller and buyer details, totals as BigDecimal, and its lines as a List of InvoiceDataDetailVo.
 * Each field has a plain getter and setter and nothing is validated. No total is computed from the
 * lines, so totals and line amounts agree only if the caller sets them so. It parallels
 * OrderDetailVo with renamed and retyped fields, for example invoiceNo versus invoiceNumber and
 * salerTaxNo versus sellerTaxpayerId.
 */
package kd.imc.bdm.common.openapi;

import java.math.BigDecimal;
import java.util.List;

/**
 * 发票数据
 */
public class InvoiceDataVo {

    private String billNo;
    private String serialNo;
    private String checkCode;
    private String pdfUrl;
    private String invoiceCode;
    private String invoiceNo;
    /** 价税合计大写 */
    private String totalAmountCn;
    private String originalInvoiceCode;
    private String originalInvoiceNo;
    private String remark;
    /**
     * Kept as a String code; CallbackHelperUtil.convertInvStatus maps "1" to "2", keeps "0", and
     * returns any other value unchanged.
     */
    private String invoiceStatus;
    /**
     * A String here but an int in OrderDetailVo, so copying between them means parsing or
     * formatting, and an unset int there reads as 0.
     */
    private String inventoryFlag;
    private String inventoryProjectName;
    /**
     * Text with no format fixed by this class, whereas OrderDetailVo holds a java.util.Date;
     * converting between them needs a chosen pattern.
     */
    private String invoiceDate;
    private String drawer;
    private String payee;
    private String reviewer;
    /**
     * If bound through dynamicObject2Bean, the unmapped seller fields read their lowercased names,
     * so salerTaxNo reads salertaxno, the same property BEAN_PROPERTIES assigns to
     * OrderDetailVo.sellerTaxpayerId.
     */
    private String salerTaxNo;
    private String salerName;
    private String salerAddressPhone;
    private String salerAccount;
    /**
     * buyerTaxNo likewise lowercases to buyertaxno, but buyerAddressPhone lowercases to
     * buyeraddressphone, not the buyeraddr that the map assigns to buyerAddressAndTel.
     */
    private String buyerTaxNo;
    private String buyerName;
    private String buyerAddressPhone;
    private String buyerAccount;
    private String buyerMobilePhone;
    /**
     * Raw type code; CallbackHelperUtil.convertInvoiceType hands such a code to
     * InvoiceType.getBaseCodeByInvoiceTypeCode.
     */
    private String invoiceType;
    private String wxCardBagUrl;
    private String splitOrMergeFlag;
    private BigDecimal invoiceAmount;
    private BigDecimal totalTaxAmount;
    /**
     * Nothing here keeps totalAmountCn in step with this value; both are set separately.
     * ConvertUpMoneyUtils.toChinese produces text of that form, for example 壹佰壹拾叁元整 for 113.00.
     * Under BEAN_PROPERTIES this field would read invoiceamount, and totalTaxAmount would read
     * totaltax.
     */
    private BigDecimal totalAmount;
    private BigDecimal mergeDifferTaxAmount;
    /**
     * A primitive int, so an instance never set reads 0, and dynamicObject2Bean leaves it at 0
     * when the entity value is null; taxFlag, an Integer, stays null instead.
     */
    private int type;
    private Integer taxFlag;
    /** 发票明细 */
    private List<InvoiceDataDetailVo> items;

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public void setInvoiceCode(String invoiceCode) {
        this.invoiceCode = invoiceCode;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getTotalAmountCn() {
        return totalAmountCn;
    }

    public void setTotalAmountCn(String totalAmountCn) {
        this.totalAmountCn = totalAmountCn;
    }

    public String getOriginalInvoiceCode() {
        return originalInvoiceCode;
    }

    public void setOriginalInvoiceCode(String originalInvoiceCode) {
        this.originalInvoiceCode = originalInvoiceCode;
    }

    public String getOriginalInvoiceNo() {
        return originalInvoiceNo;
    }

    public void setOriginalInvoiceNo(String originalInvoiceNo) {
        this.originalInvoiceNo = originalInvoiceNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getInventoryFlag() {
        return inventoryFlag;
    }

    public void setInventoryFlag(String inventoryFlag) {
        this.inventoryFlag = inventoryFlag;
    }

    public String getInventoryProjectName() {
        return inventoryProjectName;
    }

    public void setInventoryProjectName(String inventoryProjectName) {
        this.inventoryProjectName = inventoryProjectName;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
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

    public String getSalerTaxNo() {
        return salerTaxNo;
    }

    public void setSalerTaxNo(String salerTaxNo) {
        this.salerTaxNo = salerTaxNo;
    }

    public String getSalerName() {
        return salerName;
    }

    public void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public String getSalerAddressPhone() {
        return salerAddressPhone;
    }

    public void setSalerAddressPhone(String salerAddressPhone) {
        this.salerAddressPhone = salerAddressPhone;
    }

    public String getSalerAccount() {
        return salerAccount;
    }

    public void setSalerAccount(String salerAccount) {
        this.salerAccount = salerAccount;
    }

    public String getBuyerTaxNo() {
        return buyerTaxNo;
    }

    public void setBuyerTaxNo(String buyerTaxNo) {
        this.buyerTaxNo = buyerTaxNo;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public String getBuyerAddressPhone() {
        return buyerAddressPhone;
    }

    public void setBuyerAddressPhone(String buyerAddressPhone) {
        this.buyerAddressPhone = buyerAddressPhone;
    }

    public String getBuyerAccount() {
        return buyerAccount;
    }

    public void setBuyerAccount(String buyerAccount) {
        this.buyerAccount = buyerAccount;
    }

    public String getBuyerMobilePhone() {
        return buyerMobilePhone;
    }

    public void setBuyerMobilePhone(String buyerMobilePhone) {
        this.buyerMobilePhone = buyerMobilePhone;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getWxCardBagUrl() {
        return wxCardBagUrl;
    }

    public void setWxCardBagUrl(String wxCardBagUrl) {
        this.wxCardBagUrl = wxCardBagUrl;
    }

    public String getSplitOrMergeFlag() {
        return splitOrMergeFlag;
    }

    public void setSplitOrMergeFlag(String splitOrMergeFlag) {
        this.splitOrMergeFlag = splitOrMergeFlag;
    }

    public BigDecimal getInvoiceAmount() {
        return invoiceAmount;
    }

    public void setInvoiceAmount(BigDecimal invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public BigDecimal getTotalTaxAmount() {
        return totalTaxAmount;
    }

    public void setTotalTaxAmount(BigDecimal totalTaxAmount) {
        this.totalTaxAmount = totalTaxAmount;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public BigDecimal getMergeDifferTaxAmount() {
        return mergeDifferTaxAmount;
    }

    public void setMergeDifferTaxAmount(BigDecimal mergeDifferTaxAmount) {
        this.mergeDifferTaxAmount = mergeDifferTaxAmount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(Integer taxFlag) {
        this.taxFlag = taxFlag;
    }

    public List<InvoiceDataDetailVo> getItems() {
        return items;
    }

    /**
     * The given list itself is stored, not a copy, and getItems returns that same list, so a
     * change made through either reference shows in the other.
     */
    public void setItems(List<InvoiceDataDetailVo> items) {
        this.items = items;
    }
}
