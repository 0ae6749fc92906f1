package kd.imc.bdm.common.util;

import java.math.BigDecimal;

public class BigDecimalUtil {
    public static BigDecimal transDecimal(Object value) {
        throw new UnsupportedOperationException();
    }
}
