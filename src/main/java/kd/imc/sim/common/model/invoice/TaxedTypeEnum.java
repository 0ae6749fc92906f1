/*
 * Taxation style codes; each constant carries the string stored for it, which getValue returns.
 */
package kd.imc.sim.common.model.invoice;

/**
 * 征税方式
 */
public enum TaxedTypeEnum {
    normal("0"),
    deduction("2"),
    all_e_deduction("02"),
    all_e_deduction_full("01");

    private final String value;

    TaxedTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
