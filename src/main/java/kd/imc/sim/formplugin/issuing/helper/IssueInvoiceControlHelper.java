package kd.imc.sim.formplugin.issuing.helper;

import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;

public class IssueInvoiceControlHelper {
    public static Map<String, Object> issueInvoice(DynamicObject[] bills, String deviceNo, String terminalNo, String source, int issueType, boolean mergeBill, boolean mergeBillDetail) {
        throw new UnsupportedOperationException();
    }
}
