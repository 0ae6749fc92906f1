/*
 * Enumerates issue statuses, each with a string code; only ok, with code "0", is defined.
 */
package kd.imc.bdm.common.enums;

/**
 * 开具状态
 */
public enum IssueStatusEnum {
    ok("0");

    private final String code;

    IssueStatusEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
