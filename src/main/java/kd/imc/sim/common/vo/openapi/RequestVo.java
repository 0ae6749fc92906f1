/*
 * Request body for the open API: a data string and the code of the calling business system, both
 * plain mutable fields with no checks.
 */
package kd.imc.sim.common.vo.openapi;

/**
 * 开放接口请求
 */
public class RequestVo {

    /** 业务数据 */
    private String data;
    /** 业务系统编码 */
    private String businessSystemCode;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBusinessSystemCode() {
        return businessSystemCode;
    }

    public void setBusinessSystemCode(String businessSystemCode) {
        this.businessSystemCode = businessSystemCode;
    }
}
