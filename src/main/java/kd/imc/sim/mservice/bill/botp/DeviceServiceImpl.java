/*
 * Looks up an organisation's default device through EquipmentUtil and returns its equipment number
 * and terminal number as JSON, under deviceNo and terminalno.
 */
package kd.imc.sim.mservice.bill.botp;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.util.EquipmentUtil;

/**
 * @description: 设备相关服务
 */
public class DeviceServiceImpl {
    private static Log LOGGER = LogFactory.getLog(DeviceServiceImpl.class);

    public JSONObject queryDeviceByOrg(Long org) {

        JSONObject result = new JSONObject();
        LOGGER.info("queryDeviceByOrg:" + org);

        try {
            DynamicObject device = EquipmentUtil.getDefaultDev(org);

            // With no default device, deviceNo is an empty string and terminalno is absent from
            // the result.
            if(null == device) {
                result.put("deviceNo", "");
                return result;
            }

            result.put("deviceNo", device.getString("equipmentno"));
            result.put("terminalno", device.getString("terminalno"));
            return result;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        return result;
    }
}
