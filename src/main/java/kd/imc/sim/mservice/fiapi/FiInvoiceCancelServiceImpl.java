/*
 * Cancels one invoice named by invoiceCode and invoiceNo in a JSON request and returns that
 * invoice record serialized as JSON. doBusiness parses the request, looks the invoice up through
 * InvoiceUtils.checkInvoice and cancels it via InvoiceCancelHelper with the source tag fi. It then
 * reloads the invoice from sim_vatinvoice by primary key to build the response.
 */
package kd.imc.sim.mservice.fiapi;

import com.alibaba.fastjson.JSONObject;

import java.text.MessageFormat;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.interfaceservice.IOpenInterfaceService;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.moduleservice.ResultResponse;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.sim.common.helper.InvoiceCancelHelper;

/**
 * @Description 票据作废接口
 */
public class FiInvoiceCancelServiceImpl implements IOpenInterfaceService {

    private static final Log log = LogFactory.getLog(FiInvoiceCancelServiceImpl.class);

    @Override
    public String doBusiness(String requestData) {

        // Failures in parsing, lookup or cancellation come back as a serialized ApiResult.fail
        // instead of being thrown. The reload and serialization below sit outside that inner try,
        // so exceptions from them leave the method.
        try (TXHandle tx = TX.notSupported()) {
            if (log.isInfoEnabled()) {
                log.info(MessageFormat.format("财务作废发票接口传入数据:{0}", requestData));
            }
            JSONObject json;
            DynamicObject invoice;
            try {
                json = JSONObject.parseObject(requestData);
                // When parsing yields no object, the request is rejected with the FI_PARAM_ERROR
                // code before any lookup.
                if (json == null) {
                    return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("传入参数不能为空", "FiInvoiceCancelServiceImpl_0", "imc-sim-mservice", new Object[0]), ErrorType.FI_PARAM_ERROR.getCode()));
                }
                String invoiceCode = json.getString("invoiceCode");
                String invoiceNo = json.getString("invoiceNo");
                // Missing keys give a null code or number, which are passed to checkInvoice
                // unchanged.
                invoice = InvoiceUtils.checkInvoice(invoiceCode, invoiceNo);
                InvoiceCancelHelper.cancelInvoice(invoice, "fi", "");
            } catch (MsgException msg) {
                // A MsgException keeps FI_PARAM_ERROR only when that is its own error code; any
                // other code it carries is reported as FI_FAIL.
                return SerializationUtils.toJsonString(ApiResult.fail(msg.getErrorMsg(), ErrorType.FI_PARAM_ERROR.getCode().equals(msg.getErrorCode()) ? ErrorType.FI_PARAM_ERROR.getCode() : ErrorType.FI_FAIL.getCode()));
            } catch (Exception e) {
                return SerializationUtils.toJsonString(ApiResult.fail(e.getMessage(), ErrorType.FI_SERVER_ERROR.getCode()));
            }
            Object invId = invoice.getPkValue();
            // After cancellation the invoice is loaded again by primary key rather than
            // serializing the object obtained before cancelling.
            invoice = BusinessDataServiceHelper.loadSingle(invId,"sim_vatinvoice");
            // The invoice is serialized to a string first and then wrapped, so the success payload
            // holds the invoice as a JSON string nested inside the outer JSON.
            return SerializationUtils.toJsonString(ResultResponse.valueOfApiResultSuccess(SerializationUtils.toJsonString(invoice)));
        }
    }
}
