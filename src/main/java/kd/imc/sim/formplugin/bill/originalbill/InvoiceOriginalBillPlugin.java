/*
 * Guards an operation on original bills. It loads the given bills by id and throws MsgException
 * for the first id that is missing or that marks a special invoice kind, naming the operation in
 * the message.
 */
package kd.imc.sim.formplugin.bill.originalbill;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;

/**
 * 开票申请单界面插件
 */
public class InvoiceOriginalBillPlugin {

    /**
     * 校验单据：找不到单据或为特殊票种（specialtype 非空且非 "00"）时抛出异常
     */
    public void checkSpecialBill(Object[] billPks, String operation) {
        DynamicObject[] bills = BusinessDataServiceHelper.load("sim_original_bill", "id,billno,specialtype",
                new QFilter("id", "in", billPks).toArray());
        // Keyed by the string form of the primary key, so a Long id and a String id still match.
        Map<String, DynamicObject> billMap = new HashMap<>();
        for (DynamicObject bill : bills) {
            billMap.put(String.valueOf(bill.getPkValue()), bill);
        }
        // Walks the ids in the caller's order, so the error names the first bad id as listed; a
        // duplicate id is simply checked again.
        for (Object pk : billPks) {
            DynamicObject bill = billMap.get(String.valueOf(pk));
            if (bill == null) {
                throw new MsgException(ErrorType.FI_BILL_PK_WITHOUT_BILL.getCode(), String.format(ResManager.loadKDString(
                        "未找到id为%s的开票申请单", "InvoiceOriginalBillPlugin_0", "imc-sim-formplugin", new Object[0]), pk));
            }
            String specialType = bill.getString("specialtype");
            // A blank specialtype and "00" both count as an ordinary bill.
            if (StringUtils.isNotBlank(specialType) && !"00".equals(specialType)) {
                throw new MsgException(ErrorType.FI_BILL_NOT_CONTINUE.getCode(), String.format(ResManager.loadKDString(
                        "单据%s为特殊票种单据，不能进行%s", "InvoiceOriginalBillPlugin_1", "imc-sim-formplugin", new Object[0]),
                        bill.getString("billno"), operation));
            }
        }
    }
}
