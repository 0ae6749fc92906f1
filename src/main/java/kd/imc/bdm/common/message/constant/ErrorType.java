/*
 * Enumerates result codes, each with a Chinese description. SUCCESS and FAIL are the general
 * outcomes, the 1000-series codes cover empty or missing parameters, and the FI_ entries use
 * 2000-series codes.
 */
package kd.imc.bdm.common.message.constant;

/**
 * 错误码
 */
public enum ErrorType {
    SUCCESS("0000", "成功"),
    /**
     * MsgException uses this code when it is built with only a message.
     */
    FAIL("9999", "失败"),
    EMPTY_PARAM("1001", "参数为空"),
    NO_BILL_ID_ERROR("1002", "单据id不能为空"),
    FI_PARAM_ERROR("2001", "参数错误"),
    FI_FAIL("2002", "处理失败"),
    FI_SERVER_ERROR("2003", "服务器异常"),
    FI_BILL_NOT_CONTINUE("2004", "单据不能继续处理"),
    FI_BILL_UN_ISSUE("2005", "存在待开发票"),
    FI_QUEYR_NO_BILL("2006", "未查询到开票申请单"),
    FI_QUERY_NUM_NOT_EQUALS("2007", "查询到的开票申请单数量与请求不一致"),
    FI_BILL_PK_WITHOUT_BILL("2008", "未找到对应的开票申请单"),
    FI_BILL_WITHOUT_BILL_ITEMS("2009", "开票申请单没有明细信息"),
    FI_BILL_PK_WITHOUT_BILL_ENTRY("2010", "未找到对应的开票申请单明细");

    private final String code;
    /**
     * The description is a fixed Chinese string and is not passed through ResManager for
     * translation.
     */
    private final String name;

    ErrorType(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
