/*
 * Decides per seller tax number whether a paper invoice type is to be handled as an electronic
 * paper invoice.
 */
package kd.imc.bdm.common.helper;

import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;

/**
 * 电子化纸票
 */
public class AllEleAuthHelper {
    /**
     * 纸质发票且销方税号在 elePaperInvoice 配置中为 "1" 时按电子化纸票处理
     */
    public static boolean elePaperSetValue(String taxNo, String invoiceType) {
        // The && stops early, so the elePaperInvoice configuration is read only for paper types; a
        // tax number absent from it gives null, which is not "1".
        return InvoiceUtils.isPaperInvoice(invoiceType)
                && "1".equals(ImcConfigUtil.getValue("elePaperInvoice").get(taxNo));
    }
}
