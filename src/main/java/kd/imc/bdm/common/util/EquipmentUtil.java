/*
 * Looks up an organization's tax-control device record by a fixed filter.
 */
package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 税控设备
 */
public class EquipmentUtil {
    /**
     * 组织启用的默认设备，没有时为 null
     */
    public static DynamicObject getDefaultDev(Long orgId) {
        // All three conditions must hold: the device belongs to orgId, and isdefault and enable
        // are both "1"; only equipmentno and terminalno are selected.
        QFilter filter = new QFilter("orgid", "=", orgId).and("isdefault", "=", "1").and("enable", "=", "1");
        return BusinessDataServiceHelper.loadSingle("bdm_equipment", "equipmentno,terminalno", filter.toArray());
    }
}
