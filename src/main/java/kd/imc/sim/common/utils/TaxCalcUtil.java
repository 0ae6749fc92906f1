package kd.imc.sim.common.utils;

import java.math.BigDecimal;

public class TaxCalcUtil {
    public static BigDecimal calTax(BigDecimal amount, BigDecimal deduction, String taxRate, boolean isTax) {
        throw new UnsupportedOperationException();
    }
    public static BigDecimal calTax(BigDecimal amount, BigDecimal deduction, String taxRate, boolean isTax, int precision) {
        throw new UnsupportedOperationException();
    }
}
