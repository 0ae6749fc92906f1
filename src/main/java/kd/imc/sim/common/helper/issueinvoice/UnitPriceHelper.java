/*
 * Shared rounding for unit prices and quantities derived by division.
 */
package kd.imc.sim.common.helper.issueinvoice;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 单价、数量计算
 */
public class UnitPriceHelper {
    /**
     * 金额 / 除数，保留 8 位小数（四舍五入）并去掉末尾的 0
     */
    public static BigDecimal calcPriceOrNum(BigDecimal amount, BigDecimal divisor) {
        BigDecimal value = amount.divide(divisor, 8, RoundingMode.HALF_UP).stripTrailingZeros();
        // Stripping can leave a negative scale, for example 1200 becomes 1.2E+3, and setScale(0)
        // turns it back into a plain 1200; 100/3 gives 33.33333333.
        return value.scale() < 0 ? value.setScale(0) : value;
    }
}
