/*
 * Loads drawer strategy records for an organisation.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 开票人策略（bdm_drawer_strategy：org、drawerstrategy、drawer、payee、reviewer）
 */
public class DrawerStrategyHelper {
    /**
     * 组织的开票人策略
     */
    public static DynamicObject[] queryDrawerStrategyByOrg(Long orgId) {
        // Loads only the drawerstrategy, drawer, payee and reviewer fields; an organisation may
        // match several records, and all of them are returned.
        return BusinessDataServiceHelper.load("bdm_drawer_strategy", "drawerstrategy,drawer,payee,reviewer",
                new QFilter("org", "=", orgId).toArray());
    }
}
