package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class BotpHelper {
    public static boolean needReCalAmount() {
        throw new UnsupportedOperationException();
    }
    public static boolean isForceGoodsMatch() {
        throw new UnsupportedOperationException();
    }
    public static boolean isFromArFiOrArInv(String systemSource) {
        throw new UnsupportedOperationException();
    }
    public static void dealBillPushFields(DynamicObject bill, boolean isFromArFiOrArInv) {
        throw new UnsupportedOperationException();
    }
}
