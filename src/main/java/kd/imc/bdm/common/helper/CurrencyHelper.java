package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class CurrencyHelper {
    public static boolean isFrom(DynamicObject currency) {
        throw new UnsupportedOperationException();
    }
}
