/*
 * Provides organisation lookups: an id filter and a cached default device number per organisation
 * and batch.
 */
package kd.imc.bdm.common.helper;

import java.util.Set;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.EquipmentUtil;

/**
 * 组织
 */
public class OrgHelper {
    /**
     * Builds an "in" filter over the given ids.
     */
    public static QFilter getIdFilter(Set<Long> ids) {
        return new QFilter("id", "in", ids);
    }

    /**
     * 组织启用的默认设备编号，同一批次内缓存；没有时为空串
     */
    public static String getDefaultDevFromCache(Long orgId, String batchNo) {
        String cacheKey = "defaultDev" + batchNo + orgId;
        String devNo = CacheHelper.get(cacheKey);
        if (devNo == null) {
            DynamicObject dev = EquipmentUtil.getDefaultDev(orgId);
            // A missing device is cached as an empty string, which is non-null, so later calls in
            // the same batch skip EquipmentUtil.
            devNo = dev == null ? "" : dev.getString("equipmentno");
            CacheHelper.put(cacheKey, devNo, 5 * 60);
        }
        return devNo;
    }
}
