/*
 * Holds one goods or invoicing item as a plain bean: its key, number, name, tax classification
 * code, specification, unit, preferential policy fields and the tax classification data object.
 * There is no logic, so every field is null until set.
 */
package kd.imc.bdm.common.dto;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 商品信息/开票项
 */
public class GoodsInfoVo {

    /** 主键 */
    private Object pkValue;
    private String number;
    private String goodsName;
    /** 税收分类编码 */
    private String goodsCode;
    private String specifications;
    private String unit;
    /**
     * Kept as String here while BillDetailVo holds privilegeFlag as Integer, so moving the value
     * between them needs a conversion.
     */
    private String privilegeFlag;
    /**
     * Preferential type text that goes with privilegeFlag.
     */
    private String privilegeType;
    /** 税收分类 */
    private DynamicObject taxCode;

    public Object getPkValue() {
        return pkValue;
    }

    public void setPkValue(Object pkValue) {
        this.pkValue = pkValue;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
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

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrivilegeFlag() {
        return privilegeFlag;
    }

    public void setPrivilegeFlag(String privilegeFlag) {
        this.privilegeFlag = privilegeFlag;
    }

    public String getPrivilegeType() {
        return privilegeType;
    }

    public void setPrivilegeType(String privilegeType) {
        this.privilegeType = privilegeType;
    }

    public DynamicObject getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(DynamicObject taxCode) {
        this.taxCode = taxCode;
    }
}
