package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class MaterialInfoUtil {
    public static String getModelNumRate(DynamicObject measureUnit) {
        throw new UnsupportedOperationException();
    }
    public static void clear() {
        throw new UnsupportedOperationException();
    }
}
