/*
 * Maps invoice status codes through a fixed table and hands invoice type codes to InvoiceType.
 */
package kd.imc.bdm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.imc.bdm.common.constant.InvoiceType;

/**
 * 回调财务时的状态、类型转换
 */
public class CallbackHelperUtil {
    /** 发票状态 -> 财务发票状态：0 正常，2 作废 */
    private static final Map<String, String> STATUS_MAP = new HashMap<>();

    static {
        STATUS_MAP.put("0", "0");
        STATUS_MAP.put("1", "2");
    }

    /**
     * 未知状态原样返回
     */
    public static String convertInvStatus(String invoiceStatus) {
        // "1" becomes "2" and "0" stays "0"; any other value, including null, comes back
        // unchanged.
        return STATUS_MAP.getOrDefault(invoiceStatus, invoiceStatus);
    }

    /**
     * 未知类型原样返回
     */
    public static String convertInvoiceType(String invoiceType) {
        return InvoiceType.getBaseCodeByInvoiceTypeCode(invoiceType);
    }
}
