/*
 * Holds an invoicing bill header and its detail lines as a plain bean for carrying data between
 * callers. The header holds buyer and seller identity, issuing staff, the source system, red or
 * blue direction with the referenced blue invoice, currency data, several integer flags and
 * bill-level totals, while each BillDetailVo in billDetail holds one line. The class does no
 * calculation, so it never checks that the totals match the sum of the lines. Only billDetail has
 * a starting value; every other field is null until it is set.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 开票单据
 */
public class BillVo {

    /**
     * Bill number and bill date are plain strings; the date format is not checked here.
     */
    private String billNo;
    private String billDate;
    /**
     * Invoice type code as a string; InvoiceType can convert between base-data codes and
     * three-digit codes, but this field holds whatever the caller set.
     */
    private String invoiceType;
    /**
     * Organisation code of the issuing side, stored as given.
     */
    private String orgCode;
    /**
     * Buyer identity fields; bank and account share one string, as do address and phone, unlike
     * CompanyInfo, which keeps them apart.
     */
    private String buyerTaxpayerId;
    private String buyerName;
    private String buyerBankAndAccount;
    private String buyerAddressAndTel;
    /**
     * Seller fields mirror the buyer fields, using the same combined bank-account and
     * address-phone strings.
     */
    private String sellerTaxpayerId;
    private String sellerName;
    private String sellerBankAndAccount;
    private String sellerAddressAndTel;
    /**
     * Delivery contacts for the buyer; nothing here checks their format.
     */
    private String buyerRecipientPhone;
    private String buyerRecipientMail;
    /**
     * Names of the drawer, payee and reviewer as free text; DrawerStrategyHelper loads matching
     * strategy fields per organisation.
     */
    private String drawer;
    private String payee;
    private String reviewer;
    /**
     * Remark text printed with the bill, with no length check.
     */
    private String remark;
    /** 来源系统 */
    private String systemSource;
    private String billType;
    /**
     * Split or merge flag held as a string, separate from the Integer autoMerge below.
     */
    private String splitOrMergeFlag;
    private String bizType;
    /**
     * Red-versus-blue marker, together with the code and number of the blue invoice it refers to;
     * the three are independent strings with no cross-check.
     */
    private String redflushBlue;
    private String blueinvoiceCode;
    private String blueinvoiceNo;
    /**
     * Currency code, exchange date and exchange rate as strings; the rate is not parsed or scaled
     * here.
     */
    private String currency;
    private String exchangeDate;
    private String exchangeRate;
    /**
     * Creator of the bill as free text.
     */
    private String creator;
    /** 征税方式 */
    private String taxationStyle;
    /** 特殊票种 */
    private String specialType;
    /**
     * Integer flags are boxed, so each can be null, and callers must check before unboxing to
     * avoid a NullPointerException.
     */
    private Integer autoInvoice;
    private Integer priority;
    private Integer buyerProperty;
    private Integer includeTaxFlag;
    /** 单据属性：1蓝字，-1红字 */
    private Integer billProperty;
    /**
     * Automatic merge switch, held apart from splitOrMergeFlag.
     */
    private Integer autoMerge;
    /** 价税合计 */
    private BigDecimal includeTaxAmount;
    /**
     * Total tax amount alongside includeTaxAmount and totalAmount; the class does not enforce that
     * the amount plus tax equals the amount including tax.
     */
    private BigDecimal totalTaxAmount;
    /** 不含税金额 */
    private BigDecimal totalAmount;
    /**
     * Bill-level discount and deduction, kept separately from the per-line discountAmount and
     * deduction in BillDetailVo.
     */
    private BigDecimal billDiscountAmount;
    private BigDecimal deduction;
    /** 单据明细 */
    private List<BillDetailVo> billDetail = new ArrayList<>();

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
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

    public String getBuyerBankAndAccount() {
        return buyerBankAndAccount;
    }

    public void setBuyerBankAndAccount(String buyerBankAndAccount) {
        this.buyerBankAndAccount = buyerBankAndAccount;
    }

    public String getBuyerAddressAndTel() {
        return buyerAddressAndTel;
    }

    public void setBuyerAddressAndTel(String buyerAddressAndTel) {
        this.buyerAddressAndTel = buyerAddressAndTel;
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

    public String getSellerBankAndAccount() {
        return sellerBankAndAccount;
    }

    public void setSellerBankAndAccount(String sellerBankAndAccount) {
        this.sellerBankAndAccount = sellerBankAndAccount;
    }

    public String getSellerAddressAndTel() {
        return sellerAddressAndTel;
    }

    public void setSellerAddressAndTel(String sellerAddressAndTel) {
        this.sellerAddressAndTel = sellerAddressAndTel;
    }

    public String getBuyerRecipientPhone() {
        return buyerRecipientPhone;
    }

    public void setBuyerRecipientPhone(String buyerRecipientPhone) {
        this.buyerRecipientPhone = buyerRecipientPhone;
    }

    public String getBuyerRecipientMail() {
        return buyerRecipientMail;
    }

    public void setBuyerRecipientMail(String buyerRecipientMail) {
        this.buyerRecipientMail = buyerRecipientMail;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSystemSource() {
        return systemSource;
    }

    public void setSystemSource(String systemSource) {
        this.systemSource = systemSource;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getSplitOrMergeFlag() {
        return splitOrMergeFlag;
    }

    public void setSplitOrMergeFlag(String splitOrMergeFlag) {
        this.splitOrMergeFlag = splitOrMergeFlag;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getRedflushBlue() {
        return redflushBlue;
    }

    public void setRedflushBlue(String redflushBlue) {
        this.redflushBlue = redflushBlue;
    }

    public String getBlueinvoiceCode() {
        return blueinvoiceCode;
    }

    public void setBlueinvoiceCode(String blueinvoiceCode) {
        this.blueinvoiceCode = blueinvoiceCode;
    }

    public String getBlueinvoiceNo() {
        return blueinvoiceNo;
    }

    public void setBlueinvoiceNo(String blueinvoiceNo) {
        this.blueinvoiceNo = blueinvoiceNo;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExchangeDate() {
        return exchangeDate;
    }

    public void setExchangeDate(String exchangeDate) {
        this.exchangeDate = exchangeDate;
    }

    public String getExchangeRate() {
        return exchangeRate;
    }

    public void setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTaxationStyle() {
        return taxationStyle;
    }

    public void setTaxationStyle(String taxationStyle) {
        this.taxationStyle = taxationStyle;
    }

    public String getSpecialType() {
        return specialType;
    }

    public void setSpecialType(String specialType) {
        this.specialType = specialType;
    }

    public Integer getAutoInvoice() {
        return autoInvoice;
    }

    public void setAutoInvoice(Integer autoInvoice) {
        this.autoInvoice = autoInvoice;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Integer getBuyerProperty() {
        return buyerProperty;
    }

    public void setBuyerProperty(Integer buyerProperty) {
        this.buyerProperty = buyerProperty;
    }

    public Integer getIncludeTaxFlag() {
        return includeTaxFlag;
    }

    public void setIncludeTaxFlag(Integer includeTaxFlag) {
        this.includeTaxFlag = includeTaxFlag;
    }

    public Integer getBillProperty() {
        return billProperty;
    }

    public void setBillProperty(Integer billProperty) {
        this.billProperty = billProperty;
    }

    public Integer getAutoMerge() {
        return autoMerge;
    }

    public void setAutoMerge(Integer autoMerge) {
        this.autoMerge = autoMerge;
    }

    public BigDecimal getIncludeTaxAmount() {
        return includeTaxAmount;
    }

    public void setIncludeTaxAmount(BigDecimal includeTaxAmount) {
        this.includeTaxAmount = includeTaxAmount;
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

    public BigDecimal getBillDiscountAmount() {
        return billDiscountAmount;
    }

    public void setBillDiscountAmount(BigDecimal billDiscountAmount) {
        this.billDiscountAmount = billDiscountAmount;
    }

    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
    }

    /**
     * Returns the stored list itself, so lines added to the result are added to this bill.
     */
    public List<BillDetailVo> getBillDetail() {
        return billDetail;
    }

    /**
     * Replaces the list reference without copying, so later changes to the passed list show
     * through.
     */
    public void setBillDetail(List<BillDetailVo> billDetail) {
        this.billDetail = billDetail;
    }
}
