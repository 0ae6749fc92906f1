package kd.imc.sim.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class InvoiceCancelHelper {
    public static void cancelInvoice(DynamicObject invoice, String source, String reason) {
        throw new UnsupportedOperationException();
    }
}
