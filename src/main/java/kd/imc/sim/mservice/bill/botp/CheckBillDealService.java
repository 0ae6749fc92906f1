/*
 * Checks a JSON array of bill ids and runs the special-bill check from InvoiceOriginalBillPlugin
 * on them. The outcome is reported as a JSON object holding errorCode and errorMsg.
 */
package kd.imc.sim.mservice.bill.botp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.sim.formplugin.bill.originalbill.InvoiceOriginalBillPlugin;

/**
 * @description: 单据处理校验
 */
public class CheckBillDealService{

    public final static String CODE = "errorCode";
    public final static String MESSAGE = "errorMsg";

    public JSONObject checkBillDeal(JSONArray billIds) {
        JSONObject result = new JSONObject();
        // The code starts as failure and only becomes success after the check passes, so every
        // early return reports failure.
        result.put(CODE, ErrorType.FAIL.getCode());
        if (billIds.size() == 0) {
            result.put(MESSAGE, ErrorType.NO_BILL_ID_ERROR.getName());
            return result;
        }
        List<Object> billPkList = new ArrayList<>();
        for (Object ele : billIds) {
            // A single element that is not a Long, such as an Integer, rejects the whole request
            // before any bill is checked.
            if (!(ele instanceof Long)) {
                result.put(MESSAGE, ResManager.loadKDString("单据id为long类型", "CheckBillDealService_0", "imc-sim-mservice", new Object[0]));
                return result;
            }
            billPkList.add(ele);
        }

        try {
            new InvoiceOriginalBillPlugin().checkSpecialBill(billPkList.toArray(), "单据处理");
            result.put(CODE, ErrorType.SUCCESS.getCode());
            result.put(MESSAGE, ErrorType.SUCCESS.getName());
        } catch (MsgException e) {
            result.put(MESSAGE, e.getErrorMsg());
        } catch (Exception e) {
            result.put(MESSAGE, e.getMessage());
        }

        return result;
    }
}
