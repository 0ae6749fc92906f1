/*
 * BOTP matching rules for goods info, each with a stored code and a display label; getValueByCode
 * turns a stored code back into a rule.
 */
package kd.imc.sim.formplugin.bill.botp;

/**
 * botp 开票项匹配规则
 */
public enum MatchRulesEnum {
    DEFAULT("0", "默认"),
    MATCH_NAME("1", "物料编码+名称"),
    MATCH_TYPE_NAME("2", "物料分类编码+名称"),
    MATCH_TYPE_SOURCE("3", "物料分类编码"),
    MATCH_EXPENSE_ITEM("4", "费用项目");

    private final String code;
    private final String value;

    MatchRulesEnum(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    /**
     * 未知编码按默认规则
     */
    public static MatchRulesEnum getValueByCode(String code) {
        // Linear scan; a null or unknown code falls through to DEFAULT instead of failing.
        for (MatchRulesEnum rule : values()) {
            if (rule.code.equals(code)) {
                return rule;
            }
        }
        return DEFAULT;
    }
}
