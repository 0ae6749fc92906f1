package kd.imc.bdm.common.helper;

public class AllEleAuthHelper {
    public static boolean elePaperSetValue(String taxNo, String invoiceType) {
        throw new UnsupportedOperationException();
    }
}
