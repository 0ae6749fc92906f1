/*
 * Builds the organisation filter for invoice title strategies, a plain equality on org.
 */
package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;

/**
 * 发票云基础资料
 */
public class ImcBaseDataHelper {
    /**
     * 组织可用的开票抬头（bdm_invice_title_strate.org）
     */
    public static QFilter getInvTitleFilter(Long orgId) {
        return new QFilter("org", "=", orgId);
    }
}
