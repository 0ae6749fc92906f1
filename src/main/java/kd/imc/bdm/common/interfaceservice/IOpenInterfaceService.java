/*
 * Declares one operation that takes the request string and returns the result string.
 */
package kd.imc.bdm.common.interfaceservice;

/**
 * 开放接口服务：JSON 入参，JSON 结果
 */
public interface IOpenInterfaceService {
    String doBusiness(String requestData);
}
