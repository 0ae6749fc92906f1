package kd.imc.bdm.common.helper;

import kd.bos.orm.query.QFilter;

public class ImcBaseDataHelper {
    public static QFilter getInvTitleFilter(Long orgId) {
        throw new UnsupportedOperationException();
    }
}
