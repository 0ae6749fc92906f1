package kd.imc.bdm.common.helper;

public class EquipmentHelper {
    public static void checkTerminalNo(String deviceNo, String taxNo, String terminalNo, String invoiceType) {
        throw new UnsupportedOperationException();
    }
    public static boolean isBatchEnablefromCache(String taxNo, String devNo, String batchNo) {
        throw new UnsupportedOperationException();
    }
}
