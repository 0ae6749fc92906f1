/*
 * Checks ConvertUpMoneyUtils.toChinese on decimal strings, covering zero, a negative amount, zero
 * digits inside the number and rounding of a third decimal.
 */
package kd.imc.bdm.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConvertUpMoneyUtilsTest {
    @Test
    public void amountsInCapitals() {
        assertEquals("壹佰壹拾叁元整", ConvertUpMoneyUtils.toChinese("113.00"));
        assertEquals("壹仟零伍元贰角", ConvertUpMoneyUtils.toChinese("1005.20"));
        assertEquals("壹元零伍分", ConvertUpMoneyUtils.toChinese("1.05"));
        assertEquals("负伍分", ConvertUpMoneyUtils.toChinese("-0.05"));
        assertEquals("零元整", ConvertUpMoneyUtils.toChinese("0"));
        assertEquals("壹拾万零壹佰元整", ConvertUpMoneyUtils.toChinese("100100"));
        assertEquals("壹亿零壹元整", ConvertUpMoneyUtils.toChinese("100000001"));
        // The expected 叁元肆角陆分 shows the value rounded to two decimals, with a 5 in the third place
        // rounding up.
        assertEquals("叁元肆角陆分", ConvertUpMoneyUtils.toChinese("3.455"));
    }
}
