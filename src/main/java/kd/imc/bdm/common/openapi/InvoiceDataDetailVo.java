/*
 * Mutable holder for one invoice line: goods identity, tax rate and its flags, line amounts as
 * BigDecimal and a nullable Integer taxFlag, with one plain getter and setter per field and no
 * checks or derived values. InvoiceDetailVo holds similar data under other names and types: unit
 * versus units, specModel versus specification, goodsCode versus revenueCode, and detailAmount
 * versus amount. Here unitPrice and num are BigDecimal, while InvoiceDetailVo keeps price and
 * quantity as String, so copying between the two needs explicit conversion.
 */
package kd.imc.bdm.common.openapi;

import java.math.BigDecimal;

/**
 * 发票数据明细
 */
public class InvoiceDataDetailVo {

    private String unit;
    private String specModel;
    private String goodsName;
    /**
     * If this class is bound with DynamicObjectUtil.dynamicObject2Bean, BEAN_PROPERTIES sends
     * goodsCode to entity property spbm, while unit, taxRate and the other unlisted fields read
     * their lowercased names, such as taxrate.
     */
    private String goodsCode;
    /**
     * The tax rate is kept as text; BigDecimalUtil.transDecimal can turn it into a number and
     * gives 0 for null or blank.
     */
    private String taxRate;
    private String zeroTaxRateFlag;
    private String discountType;
    private String preferentialPolicy;
    private String vatException;
    private String itemId;
    private BigDecimal taxAmount;
    private BigDecimal unitPrice;
    private BigDecimal num;
    private BigDecimal detailAmount;
    /**
     * Integer rather than int, so an unset flag reads as null.
     */
    private Integer taxFlag;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSpecModel() {
        return specModel;
    }

    public void setSpecModel(String specModel) {
        this.specModel = specModel;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getTaxRate() {
        return taxRate;
    }

    public void setTaxRate(String taxRate) {
        this.taxRate = taxRate;
    }

    public String getZeroTaxRateFlag() {
        return zeroTaxRateFlag;
    }

    public void setZeroTaxRateFlag(String zeroTaxRateFlag) {
        this.zeroTaxRateFlag = zeroTaxRateFlag;
    }

    public String getDiscountType() {
        return discountType;
    }

    public void setDiscountType(String discountType) {
        this.discountType = discountType;
    }

    public String getPreferentialPolicy() {
        return preferentialPolicy;
    }

    public void setPreferentialPolicy(String preferentialPolicy) {
        this.preferentialPolicy = preferentialPolicy;
    }

    public String getVatException() {
        return vatException;
    }

    public void setVatException(String vatException) {
        this.vatException = vatException;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }

    public BigDecimal getNum() {
        return num;
    }

    public void setNum(BigDecimal num) {
        this.num = num;
    }

    public BigDecimal getDetailAmount() {
        return detailAmount;
    }

    public void setDetailAmount(BigDecimal detailAmount) {
        this.detailAmount = detailAmount;
    }

    public Integer getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(Integer taxFlag) {
        this.taxFlag = taxFlag;
    }
}
