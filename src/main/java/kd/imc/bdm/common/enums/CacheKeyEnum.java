/*
 * Lists each configuration item with its group, key and default value. Each constant is built once
 * with three final strings, and the getters only read them.
 */
package kd.imc.bdm.common.enums;

/**
 * 参数配置项（bdm_config 的分组、键）及默认值
 */
public enum CacheKeyEnum {
    /**
     * Both log switches default to "0", that is off.
     */
    JSON_LOG("log", "json_log", "0"),
    LOG_BOTP_DETAIL("log", "log_botp_detail", "0"),
    /**
     * Defaults to "1", and BotpHelper.needReCalAmount checks for exactly "1", so recalculation is
     * on by this default.
     */
    BOTP_RECAL_AMOUNT("botp", "recal_amount", "1"),
    BOTP_FORCE_GOODS_MATCH("botp", "force_goods_match", "0"),
    TOBACCO_TAXNO("tobacco", "taxno", ""),
    /**
     * Read by CurrencyHelper.isFrom as the local currency code, which is compared
     * case-insensitively.
     */
    LOCAL_CURRENCY("currency", "local", "CNY");

    private final String group;
    private final String key;
    private final String defaultValue;

    CacheKeyEnum(String group, String key, String defaultValue) {
        this.group = group;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String getGroup() {
        return group;
    }

    public String getKey() {
        return key;
    }

    public String getDefaultValue() {
        return defaultValue;
    }
}
