package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

import org.apache.commons.lang3.StringUtils;

/**
 * 币别
 */
public class CurrencyHelper {
    /** 本位币编码 */
    private static final String LOCAL_CURRENCY = "CNY";

    /**
     * 是否外币：有币别编码且不是本位币
     */
    public static boolean isFrom(DynamicObject currency) {
        if (currency == null) {
            return false;
        }
        String number = currency.getString("number");
        return StringUtils.isNotBlank(number) && !LOCAL_CURRENCY.equalsIgnoreCase(number.trim());
    }
}
