/*
 * Holds one detail line of an invoicing bill as a plain bean with a getter and setter per field
 * and no logic, validation or defaults. Money values are BigDecimal, while quantity, tax rate and
 * price are kept as strings and must be parsed by whoever does arithmetic with them.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 开票单据明细
 */
public class BillDetailVo {

    /** 行性质 */
    private Integer lineProperty;
    /** 优惠政策标识 */
    private Integer privilegeFlag;
    /**
     * Discount amount and the tax on that discount are held separately; nothing here checks that
     * they agree with amount or taxAmount.
     */
    private BigDecimal discountAmount;
    private BigDecimal discountTaxAmount;
    /**
     * Deduction for this line; null when it was never set.
     */
    private BigDecimal deduction;
    /**
     * Amount fields have no default, so each one is null until it is set, and a caller that adds
     * them must treat null first.
     */
    private BigDecimal taxAmount;
    private BigDecimal amount;
    /**
     * Links the line to the row it came from in the source bill.
     */
    private String billSourceId;
    private String goodsName;
    private String specification;
    private String units;
    /**
     * Quantity, tax rate and price are strings, so formatting and scale are kept exactly as
     * supplied and no numeric check happens here.
     */
    private String quantity;
    private String taxRate;
    private String price;
    /** 税收分类编码 */
    private String revenueCode;
    /**
     * Free text that goes with privilegeFlag; nothing in this class ties the two together.
     */
    private String privilegeContent;
    /**
     * Goods code of the line, distinct from revenueCode, which holds the tax classification code.
     */
    private String goodsCode;
    /**
     * Kept as a free string with no fixed set of values in this class.
     */
    private String materialType;

    /**
     * Boxed Integer, so the getter can return null when the line property was never set.
     */
    public Integer getLineProperty() {
        return lineProperty;
    }

    public void setLineProperty(Integer lineProperty) {
        this.lineProperty = lineProperty;
    }

    /**
     * Returns the flag as an Integer, whereas GoodsInfoVo holds privilegeFlag as a String, so
     * copying between the two needs a conversion.
     */
    public Integer getPrivilegeFlag() {
        return privilegeFlag;
    }

    public void setPrivilegeFlag(Integer privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getDiscountTaxAmount() {
        return discountTaxAmount;
    }

    public void setDiscountTaxAmount(BigDecimal discountTaxAmount) {
        this.discountTaxAmount = discountTaxAmount;
    }

    public BigDecimal getDeduction() {
        return deduction;
    }

    public void setDeduction(BigDecimal deduction) {
        this.deduction = deduction;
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

    public String getBillSourceId() {
        return billSourceId;
    }

    public void setBillSourceId(String billSourceId) {
        this.billSourceId = billSourceId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Returns the tax classification code of the line as it was set, with no format check.
     */
    public String getRevenueCode() {
        return revenueCode;
    }

    public void setRevenueCode(String revenueCode) {
        this.revenueCode = revenueCode;
    }

    public String getPrivilegeContent() {
        return privilegeContent;
    }

    public void setPrivilegeContent(String privilegeContent) {
        this.privilegeContent = privilegeContent;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    public String getMaterialType() {
        return materialType;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }
}
