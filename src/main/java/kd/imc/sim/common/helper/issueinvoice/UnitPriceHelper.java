package kd.imc.sim.common.helper.issueinvoice;

import java.math.BigDecimal;

public class UnitPriceHelper {
    public static BigDecimal calcPriceOrNum(BigDecimal amount, BigDecimal divisor) {
        throw new UnsupportedOperationException();
    }
}
