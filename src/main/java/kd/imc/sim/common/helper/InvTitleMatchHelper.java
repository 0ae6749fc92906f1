package kd.imc.sim.common.helper;

import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;

public class InvTitleMatchHelper {
    public static boolean checkBuyerInfoByPerson(DynamicObject bill) {
        throw new UnsupportedOperationException();
    }
    public static Map<String, String> matchBuyerPersonInfo(long orgId, String title) {
        throw new UnsupportedOperationException();
    }
}
