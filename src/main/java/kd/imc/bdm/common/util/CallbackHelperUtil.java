package kd.imc.bdm.common.util;

public class CallbackHelperUtil {
    public static String convertInvStatus(String invoiceStatus) {
        throw new UnsupportedOperationException();
    }
    public static String convertInvoiceType(String invoiceType) {
        throw new UnsupportedOperationException();
    }
}
