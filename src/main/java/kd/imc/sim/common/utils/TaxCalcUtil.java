/*
 * Computes tax from an amount, a deduction and a rate given as a fraction; the short form fixes
 * the precision at 2.
 */
package kd.imc.sim.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import kd.imc.bdm.common.util.BigDecimalUtil;

/**
 * 税额计算
 */
public class TaxCalcUtil {
    /**
     * 税额，保留 2 位小数
     */
    public static BigDecimal calTax(BigDecimal amount, BigDecimal deduction, String taxRate, boolean isTax) {
        return calTax(amount, deduction, taxRate, isTax, 2);
    }

    /**
     * 税额：(金额 - 扣除额) × 税率，含税金额再除以 (1 + 税率)，四舍五入到 precision 位
     */
    public static BigDecimal calTax(BigDecimal amount, BigDecimal deduction, String taxRate, boolean isTax,
                                    int precision) {
        BigDecimal rate = BigDecimalUtil.transDecimal(taxRate);
        BigDecimal tax = amount.subtract(BigDecimalUtil.transDecimal(deduction)).multiply(rate);
        // A tax-inclusive 113 at rate 0.13 gives 14.69 / 1.13 = 13.00; a tax-exclusive 100 at the
        // same rate gives 13.00 directly.
        return isTax ? tax.divide(BigDecimal.ONE.add(rate), precision, RoundingMode.HALF_UP)
                : tax.setScale(precision, RoundingMode.HALF_UP);
    }
}
