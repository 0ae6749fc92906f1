/*
 * Classifies invoice type codes against InvoiceType constants and fetches a stored invoice by code
 * and number. checkInvoice fails with MsgException when the number is blank or nothing matches.
 * The methods are independent, and checkInvoice reads only the fields named in its load call.
 */
package kd.imc.bdm.common.util;

import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.exception.MsgException;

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

    /**
     * 按发票代码、号码取已存发票；代码为空时匹配代码为空的全电发票
     */
    public static DynamicObject checkInvoice(String invoiceCode, String invoiceNo) {
        // A blank number fails before any query, with the parameter error code.
        if (StringUtils.isBlank(invoiceNo)) {
            throw new MsgException(ErrorType.FI_PARAM_ERROR.getCode(), ResManager.loadKDString("发票号码不能为空", "InvoiceUtils_0", "imc-bdm-common", new Object[0]));
        }
        // Null and whitespace-only codes both become "", so they match stored invoices whose code
        // is empty or whitespace only.
        String code = StringUtils.trimToEmpty(invoiceCode);
        DynamicObject[] invoices = BusinessDataServiceHelper.load("sim_vatinvoice", "id,invoicecode,invoiceno,issuestatus,invoicestatus,jqbh",
                new QFilter("invoiceno", QCP.equals, invoiceNo.trim()).toArray());
        // The query filters by number only; the code is compared in memory after trimming both
        // sides. When several invoices share the code and number, the first in load order wins.
        return Stream.of(invoices).filter(o -> code.equals(StringUtils.trimToEmpty(o.getString("invoicecode")))).findFirst()
                .orElseThrow(() -> new MsgException(ErrorType.FI_FAIL.getCode(), ResManager.loadKDString("发票不存在", "InvoiceUtils_1", "imc-bdm-common", new Object[0])));
    }
}
