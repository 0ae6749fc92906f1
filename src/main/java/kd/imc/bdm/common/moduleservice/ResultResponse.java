/*
 * Wraps ApiResult.success so callers can build a success result from any data object.
 */
package kd.imc.bdm.common.moduleservice;

import kd.bos.entity.api.ApiResult;

/**
 * 接口结果
 */
public class ResultResponse {
    public static ApiResult valueOfApiResultSuccess(Object data) {
        return ApiResult.success(data);
    }
}
