package kd.imc.bdm.common.helper;

import java.util.Set;
import kd.bos.orm.query.QFilter;

public class OrgHelper {
    public static QFilter getIdFilter(Set<Long> ids) {
        return new QFilter("id", "in", ids);
    }
    public static String getDefaultDevFromCache(Long orgId, String batchNo) {
        throw new UnsupportedOperationException();
    }
}
