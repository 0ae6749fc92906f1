package kd.imc.sim.common.constant;

import java.math.BigDecimal;

/**
 * 开票常量
 */
public class InvoiceConstant {
    /**
     * 税控允许的税额尾差
     */
    public static final BigDecimal DIFFF_06 = new BigDecimal("0.06");
}
