/*
 * Cancels an issued invoice. It checks the issue status and the invoice status, then asks the tax
 * control device to cancel by device number, code and number. Only after that does it record the
 * new status, the source and the reason, and save the invoice.
 */
package kd.imc.sim.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;
import taxdevice.TaxControlDevice;

/**
 * 发票作废
 */
public class InvoiceCancelHelper {
    /**
     * 作废已开具且正常的发票：税控设备作废后保存作废状态、来源和原因
     */
    public static void cancelInvoice(DynamicObject invoice, String source, String reason) {
        if (!IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus"))) {
            throw new MsgException(ErrorType.FI_FAIL.getCode(), ResManager.loadKDString("发票未开具成功，不能作废", "InvoiceCancelHelper_0", "imc-sim-common", new Object[0]));
        }
        // Only invoice status "0" may be cancelled; the status written after cancelling is "1".
        if (!"0".equals(invoice.getString("invoicestatus"))) {
            throw new MsgException(ErrorType.FI_FAIL.getCode(), ResManager.loadKDString("发票不是正常状态，不能作废", "InvoiceCancelHelper_1", "imc-sim-common", new Object[0]));
        }
        try {
            // Device failures arrive as IllegalStateException and are rethrown as MsgException
            // with the same message, leaving the invoice unchanged and unsaved.
            TaxControlDevice.cancel(invoice.getString("jqbh"), invoice.getString("invoicecode"), invoice.getString("invoiceno"));
        } catch (IllegalStateException e) {
            throw new MsgException(ErrorType.FI_FAIL.getCode(), e.getMessage());
        }
        invoice.set("invoicestatus", "1");
        invoice.set("cancelsource", source);
        invoice.set("cancelreason", reason);
        ImcSaveServiceHelper.save(invoice);
    }
}
