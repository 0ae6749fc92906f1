package kd.imc.bdm.common.util;

public class ConvertUpMoneyUtils {
    public static String toChinese(String amount) {
        throw new UnsupportedOperationException();
    }
}
