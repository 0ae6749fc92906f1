package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.util.CacheHelper;

/**
 * 税控设备
 */
public class EquipmentHelper {
    public static void checkTerminalNo(String deviceNo, String taxNo, String terminalNo, String invoiceType) {
        throw new UnsupportedOperationException();
    }

    /**
     * 该税号的设备是否启用，同一批次内缓存
     */
    public static boolean isBatchEnablefromCache(String taxNo, String devNo, String batchNo) {
        String cacheKey = "isBatchEnable" + batchNo + taxNo + devNo;
        String cacheValue = CacheHelper.get(cacheKey);
        if (cacheValue != null) {
            return "1".equals(cacheValue);
        }
        QFilter filter = new QFilter("equipmentno", "=", devNo).and("taxno", "=", taxNo).and("enable", "=", "1");
        boolean enable = QueryServiceHelper.exists("bdm_equipment", filter.toArray());
        CacheHelper.put(cacheKey, enable ? "1" : "0", 5 * 60);
        return enable;
    }
}
