/*
 * Settings passed into MaterialToGoodsInfoHelp2.setUnitConversion: whether to switch a row to the
 * goods info unit, the precision for recomputed source prices, and a StringBuilder that collects a
 * trace of each conversion.
 */
package kd.imc.sim.common.dto.goodsinfo;

/**
 * 单位换算配置
 */
public class UnitConversionConfig {

    /** 单位是否取开票项 */
    private Boolean unitToGoodsInfo;
    /** 匹配规则类型 */
    private String matchRulesType;
    /** 精度 */
    private int precision;
    /** 来源单价精度 */
    private int fromPricePricision;
    /**
     * Starts null; it must be set before setUnitConversion, which appends to it on every call.
     */
    private StringBuilder builder;

    public Boolean getUnitToGoodsInfo() {
        return unitToGoodsInfo;
    }

    /**
     * setUnitConversion acts only on Boolean.TRUE, so null counts as off.
     */
    public void setUnitToGoodsInfo(Boolean unitToGoodsInfo) {
        this.unitToGoodsInfo = unitToGoodsInfo;
    }

    public String getMatchRulesType() {
        return matchRulesType;
    }

    public void setMatchRulesType(String matchRulesType) {
        this.matchRulesType = matchRulesType;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public int getFromPricePricision() {
        return fromPricePricision;
    }

    /**
     * Used as the division scale for fromprice and fromtaxprice.
     */
    public void setFromPricePricision(int fromPricePricision) {
        this.fromPricePricision = fromPricePricision;
    }

    public StringBuilder getBuilder() {
        return builder;
    }

    public void setBuilder(StringBuilder builder) {
        this.builder = builder;
    }
}
