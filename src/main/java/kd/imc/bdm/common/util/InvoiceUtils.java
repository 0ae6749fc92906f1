package kd.imc.bdm.common.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 发票工具
 */
public class InvoiceUtils {
    /**
     * 是否全电发票
     */
    public static boolean isAllEInvoice(String invoiceType) {
        return InvoiceType.ALL_E_SPECIAL.equals(invoiceType) || InvoiceType.ALL_E_NORMAL.equals(invoiceType);
    }

    /**
     * 是否纸质发票
     */
    public static boolean isPaperInvoice(String invoiceType) {
        return InvoiceType.PAPER_SPECIAL.equals(invoiceType) || InvoiceType.PAPER_NORMAL.equals(invoiceType)
                || InvoiceType.PAPER_ROLL.equals(invoiceType);
    }

    public static DynamicObject checkInvoice(String invoiceCode, String invoiceNo) {
        throw new UnsupportedOperationException();
    }
}
