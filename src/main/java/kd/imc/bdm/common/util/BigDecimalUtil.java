/*
 * Converts arbitrary values to BigDecimal, treating null and blank text as zero.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;

import org.apache.commons.lang3.StringUtils;

/**
 * 数值工具
 */
public class BigDecimalUtil {
    /**
     * 转为 BigDecimal，空值为 0
     */
    public static BigDecimal transDecimal(Object value) {
        if (value == null || StringUtils.isBlank(value.toString())) {
            return BigDecimal.ZERO;
        }
        // A BigDecimal comes back as the same instance; anything else is parsed from its trimmed
        // text, so " 12.50 " gives 12.50 and non-numeric text throws NumberFormatException.
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString().trim());
    }
}
