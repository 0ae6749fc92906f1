/*
 * Tells a foreign currency from the local one configured under currency.local.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.util.ImcConfigUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 币别
 */
public class CurrencyHelper {
    /**
     * 是否外币：有币别编码且不是本位币（配置 currency.local）
     */
    public static boolean isFrom(DynamicObject currency) {
        // A null currency counts as local.
        if (currency == null) {
            return false;
        }
        String number = currency.getString("number");
        // A blank number also counts as local; otherwise the trimmed number is compared
        // case-insensitively, so " cny" against CNY is local and "USD" is foreign.
        return StringUtils.isNotBlank(number) && !ImcConfigUtil.getValue(CacheKeyEnum.LOCAL_CURRENCY).equalsIgnoreCase(number.trim());
    }
}
