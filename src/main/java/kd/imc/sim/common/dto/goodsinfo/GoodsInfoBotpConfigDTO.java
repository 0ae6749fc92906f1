/*
 * Plain mutable holder for the configuration strings that control where goods, buyer, seller,
 * drawer and remark values are taken from. It also holds how an empty price is handled and the
 * unit, goods code, goods name, specification and preferential policy values. Every field starts
 * null, and the getters return exactly what was set, with no checks, trimming or defaults, so
 * callers must handle null themselves.
 */
package kd.imc.sim.common.dto.goodsinfo;

/**
 * botp取值配置
 */
public class GoodsInfoBotpConfigDTO {

    /** 商品取值配置 */
    private String goodsConfig;
    /** 购方取值配置 */
    private String buyerConfig;
    /** 销方取值配置 */
    private String salerConfig;
    /** 开票人取值配置 */
    private String drawerConfig;
    /** 备注取值配置 */
    private String remarkConfig;
    /** 单价为空处理 */
    private String emptyPrice;
    /**
     * Like the commented fields above, these four are plain strings stored and returned unchanged;
     * this class does not interpret them.
     */
    private String unit;
    private String goodsCode;
    private String goodsName;
    private String specification;
    /** 优惠政策标识 */
    private String policyLogo;
    /** 优惠政策内容 */
    private String policyContants;

    public String getGoodsConfig() {
        return goodsConfig;
    }

    public void setGoodsConfig(String goodsConfig) {
        this.goodsConfig = goodsConfig;
    }

    public String getBuyerConfig() {
        return buyerConfig;
    }

    public void setBuyerConfig(String buyerConfig) {
        this.buyerConfig = buyerConfig;
    }

    public String getSalerConfig() {
        return salerConfig;
    }

    public void setSalerConfig(String salerConfig) {
        this.salerConfig = salerConfig;
    }

    public String getDrawerConfig() {
        return drawerConfig;
    }

    public void setDrawerConfig(String drawerConfig) {
        this.drawerConfig = drawerConfig;
    }

    public String getRemarkConfig() {
        return remarkConfig;
    }

    public void setRemarkConfig(String remarkConfig) {
        this.remarkConfig = remarkConfig;
    }

    public String getEmptyPrice() {
        return emptyPrice;
    }

    /**
     * The value is kept as given; any meaning is decided by whoever reads it.
     */
    public void setEmptyPrice(String emptyPrice) {
        this.emptyPrice = emptyPrice;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getGoodsCode() {
        return goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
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

    public String getPolicyLogo() {
        return policyLogo;
    }

    public void setPolicyLogo(String policyLogo) {
        this.policyLogo = policyLogo;
    }

    public String getPolicyContants() {
        return policyContants;
    }

    public void setPolicyContants(String policyContants) {
        this.policyContants = policyContants;
    }
}
