/*
 * Builds failed open-API results; mind the argument order, code before message, which is the
 * reverse of ApiResult.fail.
 */
package kd.imc.sim.common.vo.openapi;

import kd.bos.entity.api.ApiResult;

/**
 * 开放接口响应
 */
public class ResponseVo {
    public static ApiResult fail(String errorCode, String message) {
        return ApiResult.fail(message, errorCode);
    }
}
