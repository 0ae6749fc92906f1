/*
 * Checks tax control devices in two ways. checkTerminalNo throws KDBizException with a localized
 * message when the device and terminal lookup does not find exactly one row, or when no
 * organisation has the tax number. isBatchEnablefromCache answers the enabled check from
 * CacheHelper and queries bdm_equipment only on a cache miss, then stores the answer under a key
 * that includes the batch number.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.util.CacheHelper;

/**
 * 税控设备
 */
public class EquipmentHelper {
    /**
     * 校验设备下终端号存在且唯一，且有组织的销方税号为该税号
     */
    public static void checkTerminalNo(String deviceNo, String taxNo, String terminalNo, String invoiceType) {
        QFilter filter = new QFilter("equipmentno", "=", deviceNo).and("taxno", "=", taxNo).and("terminalno", "=", terminalNo);
        // Counts the rows that match device, tax number and terminal number together, so 0 and
        // more than 1 give different errors.
        int count = QueryServiceHelper.query("bdm_equipment", "id", filter.toArray()).size();
        if (count == 0) {
            throw new KDBizException(String.format(ResManager.loadKDString("税控设备%1$s下不存在终端号%2$s", "EquipmentHelper_0", "imc-bdm-common", new Object[0]), deviceNo, terminalNo));
        }
        if (count > 1) {
            throw new KDBizException(String.format(ResManager.loadKDString("税控设备%1$s下终端号%2$s重复", "EquipmentHelper_1", "imc-bdm-common", new Object[0]), deviceNo, terminalNo));
        }
        // Runs only after the terminal check passes, and checks bdm_org on its own for the tax
        // number.
        if (!QueryServiceHelper.exists("bdm_org", new QFilter("epinfo.number", "=", taxNo).toArray())) {
            throw new KDBizException(String.format(ResManager.loadKDString("组织信息中不存在销方税号%s", "EquipmentHelper_2", "imc-bdm-common", new Object[0]), taxNo));
        }
    }

    /**
     * 该税号的设备是否启用，同一批次内缓存
     */
    public static boolean isBatchEnablefromCache(String taxNo, String devNo, String batchNo) {
        String cacheKey = "isBatchEnable" + batchNo + taxNo + devNo;
        String cacheValue = CacheHelper.get(cacheKey);
        if (cacheValue != null) {
            // A cached "0" returns false without querying again.
            return "1".equals(cacheValue);
        }
        QFilter filter = new QFilter("equipmentno", "=", devNo).and("taxno", "=", taxNo).and("enable", "=", "1");
        boolean enable = QueryServiceHelper.exists("bdm_equipment", filter.toArray());
        // Stores "1" or "0" for 5 * 60 = 300 units of CacheHelper time, so a disabled result is
        // reused too.
        CacheHelper.put(cacheKey, enable ? "1" : "0", 5 * 60);
        return enable;
    }
}
