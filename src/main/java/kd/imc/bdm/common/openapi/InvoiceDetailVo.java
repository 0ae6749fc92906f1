/*
 * Mutable holder for one goods line of an order, the element type of OrderDetailVo.goods. It holds
 * name, spec, unit, revenue code, tax rate and preferential flags, with price and quantity as
 * String and amounts as BigDecimal, and has only plain getters and setters.
 */
package kd.imc.bdm.common.openapi;

import java.math.BigDecimal;

/**
 * 发票明细
 */
public class InvoiceDetailVo {

    /**
     * Many fields bind to differently named entity properties through DynamicObjectUtil's
     * BEAN_PROPERTIES: units reads unit, quantity reads num, price reads unitprice, revenueCode
     * reads goodscode, lineProperty reads rowtype, privilegeFlag reads policylogo and
     * privilegeContent reads policycontants. The rest read lowercased names such as billsourceid,
     * so renaming a field here changes which property it reads unless the map is changed too.
     */
    private String units;
    private String specification;
    private String goodsName;
    private String revenueCode;
    /**
     * A numeric entity value bound into this String goes through fastjson's type conversion in
     * dynamicObject2Bean; BigDecimalUtil.transDecimal turns the text back into a number and gives
     * 0 for null or blank.
     */
    private String price;
    private String quantity;
    private String taxRate;
    private String zeroTaxRateFlag;
    private String privilegeContent;
    /**
     * A String here but an Integer in InvoiceDataDetailVo and InvoiceDataVo.
     */
    private String taxFlag;
    private String billSourceId;
    private BigDecimal taxAmount;
    private BigDecimal amount;
    private Integer lineProperty;
    private Integer privilegeFlag;

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getRevenueCode() {
        return revenueCode;
    }

    public void setRevenueCode(String revenueCode) {
        this.revenueCode = revenueCode;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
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

    public String getPrivilegeContent() {
        return privilegeContent;
    }

    public void setPrivilegeContent(String privilegeContent) {
        this.privilegeContent = privilegeContent;
    }

    public String getTaxFlag() {
        return taxFlag;
    }

    public void setTaxFlag(String taxFlag) {
        this.taxFlag = taxFlag;
    }

    public String getBillSourceId() {
        return billSourceId;
    }

    public void setBillSourceId(String billSourceId) {
        this.billSourceId = billSourceId;
    }

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public Integer getLineProperty() {
        return lineProperty;
    }

    public void setLineProperty(Integer lineProperty) {
        this.lineProperty = lineProperty;
    }

    public Integer getPrivilegeFlag() {
        return privilegeFlag;
    }

    public void setPrivilegeFlag(Integer privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }
}
