/*
 * Converts a JSON array of finance-side billing records into BillVo objects and hands them to
 * BillPushServiceImpl to be pushed. doBusiness wraps the raw request in a RequestVo tagged with
 * business system code KINGDEE_FI and calls processer. It then maps the resulting error code onto
 * a smaller set of codes in a serialized ApiResult. processer validates and converts the payload,
 * then overwrites the RequestVo data before delegating, so the downstream service receives BillVo
 * JSON rather than the original records.
 */
package kd.imc.sim.mservice.fiapi;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.interfaceservice.IOpenInterfaceService;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.common.vo.openapi.RequestVo;
import kd.imc.sim.common.vo.openapi.ResponseVo;
import kd.imc.sim.formplugin.openapi.service.impl.bill.BillPushServiceImpl;
import kd.imc.sim.mservice.vo.FiBillDateSynVo;

/**
 * @description 财务 开票单下推接口
 */
public class FiBillPushServiceImpl implements IOpenInterfaceService {

    private static final Log LOGGER = LogFactory.getLog(FiBillPushServiceImpl.class);

    /**
     * Never throws: any exception from processer, including a JSON parse error, becomes code 1100
     * with the exception message. Otherwise codes 0 and 1200 become 0000 and every other code
     * becomes 1300, with message and data copied across. For example, an empty array makes
     * processer return 1200, which is reported here as 0000.
     */
    @Override
    public String doBusiness(String requestData) {
        RequestVo vo = new RequestVo();
        vo.setData(requestData);
        vo.setBusinessSystemCode("KINGDEE_FI");
        ApiResult response = new ApiResult();
        // The TX.notSupported handle is closed by try-with-resources when processing ends, whether
        // processer returns normally or throws.
        try (TXHandle txHandle = TX.notSupported()) {
            ApiResult result = processer(vo);
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("开票单据下推 同步接口结果--》" + SerializationUtils.toJsonString(result));
            }
            String code = result.getErrorCode();
            if ("0".equals(code) || "1200".equals(code)) {
                response.setErrorCode("0000");
            } else {
                response.setErrorCode("1300");
            }
            response.setMessage(result.getMessage());
            response.setData(result.getData());
        } catch (Exception e) {
            LOGGER.error("开票单据下推 异常--》", e);
            response.setErrorCode("1100");
            response.setMessage(String.format(ResManager.loadKDString("服务器异常 %s", "FiBillPushServiceImpl_0", "imc-sim-mservice", new Object[0]), e.getMessage()));
        }
        return SerializationUtils.toJsonString(response);
    }

    /**
     * Returns 1200 for a null RequestVo, or when the data is blank or parses to an empty list;
     * doBusiness always builds a RequestVo, so the null branch is reached only by other callers.
     */
    public ApiResult processer(RequestVo requestVo) {
        if (null == requestVo) {
            return ResponseVo.fail("1200", ResManager.loadKDString("数据传入为空",
                    "FiBillPushServiceImpl_1", "imc-sim-mservice", new Object[0]));
        }
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("开票单下推 入参--》" + requestVo.getData());
        }
        String data = requestVo.getData();

        List<FiBillDateSynVo> synVoList = null;
        if (StringUtils.isNotBlank(requestVo.getData())) {
            // Malformed JSON is not caught here; the exception reaches the caller, which in
            // doBusiness turns it into 1100.
            synVoList = JSON.parseArray(requestVo.getData(), FiBillDateSynVo.class);
        }
        if (null == synVoList || synVoList.isEmpty()) {
            return ResponseVo.fail("1200", ResManager.loadKDString("未传入开票数据",
                    "FiBillPushServiceImpl_2", "imc-sim-mservice", new Object[0]));
        }
        try {
            // Only a MsgException from toBill is turned into 1100, and any other exception
            // propagates. One bad record fails the whole batch, because nothing is delegated until
            // every record has converted.
            List<BillVo> billList = synVoList.stream()
                    .map(FiBillDateSynVo::toBill)
                    .collect(Collectors.toList());
            // data is reassigned so that the later log shows the converted JSON, and the same
            // RequestVo, still carrying its business system code, is passed on.
            data = JSON.toJSONString(billList);
            requestVo.setData(data);
        } catch (MsgException e) {
            LOGGER.error("开票单据下推 ", e);
            return ResponseVo.fail("1100", e.getErrorMsg());
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("开票单据下推转换BillVo " + data);
        }
        BillPushServiceImpl billPushService = new BillPushServiceImpl();
        return billPushService.processer(requestVo);
    }
}
