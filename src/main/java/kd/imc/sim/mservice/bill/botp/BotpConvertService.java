/*
 * Declares the hook that fills fixed default field values on a converted bill.
 */
package kd.imc.sim.mservice.bill.botp;

import kd.bos.dataentity.entity.DynamicObject;

public interface BotpConvertService {

    /**
     * 设置单据固定值
     *
     * @param dataEntity 单据
     */
    void setConstantData(DynamicObject dataEntity);
}
