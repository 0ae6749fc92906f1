/*
 * Gathers shared push logic: two configuration switches read through ImcConfigUtil, a check on the
 * source system, and the filling of push amounts. dealBillPushFields sets the bill-level amounts
 * first and then every row of sim_original_bill_item. For each field it calls setPush, which
 * writes the pushed value and its "un"-prefixed remainder together, so one of the two always holds
 * the value and the other zero.
 */
package kd.imc.bdm.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.util.ImcConfigUtil;

/**
 * botp 下推公共处理
 */
public class BotpHelper {
    /** 来源系统：应收财务单 */
    public static final String AR_FINARBILL = "ar_finarbill";
    /** 来源系统：应收发票 */
    public static final String AR_INVOICE = "ar_invoice";

    /**
     * 是否重新计算金额、税额、价税合计
     */
    public static boolean needReCalAmount() {
        return "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.BOTP_RECAL_AMOUNT));
    }

    /**
     * 是否强制匹配开票项
     */
    public static boolean isForceGoodsMatch() {
        return "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.BOTP_FORCE_GOODS_MATCH));
    }

    /**
     * 来源是否应收财务单或应收发票
     */
    public static boolean isFromArFiOrArInv(String systemSource) {
        return AR_FINARBILL.equals(systemSource) || AR_INVOICE.equals(systemSource);
    }

    /**
     * 设置单据及明细的已推送、未推送金额和数量：来自应收的单据已在应收入账，视为全部已推送；
     * 其他单据已推送为 0，未推送为全部。外币单据的原币金额取外币价税合计
     */
    public static void dealBillPushFields(DynamicObject bill, boolean isFromArFiOrArInv) {
        // Foreign status is worked out once from fromcurr and used for the bill and for every row.
        boolean isFrom = CurrencyHelper.isFrom(bill.getDynamicObject("fromcurr"));
        BigDecimal total = bill.getBigDecimal("totalamount");
        // For a foreign bill pushamount takes foreigntotalamount while pushlocalamount always
        // takes totalamount; for example, with a total of 100 and a source outside AR,
        // pushamount=0 and unpushamount=100.
        setPush(bill, "pushamount", isFrom ? bill.getBigDecimal("foreigntotalamount") : total, isFromArFiOrArInv);
        setPush(bill, "pushlocalamount", total, isFromArFiOrArInv);
        for (DynamicObject item : bill.getDynamicObjectCollection("sim_original_bill_item")) {
            BigDecimal taxAmount = item.getBigDecimal("taxamount");
            // Row amounts follow the same rule, using fromtaxamount for foreign bills and
            // taxamount for local ones.
            setPush(item, "pushamt", isFrom ? item.getBigDecimal("fromtaxamount") : taxAmount, isFromArFiOrArInv);
            setPush(item, "pushlocalamt", taxAmount, isFromArFiOrArInv);
            // The quantity pair ignores currency and always uses num.
            setPush(item, "pushnum", item.getBigDecimal("num"), isFromArFiOrArInv);
        }
    }

    /**
     * 写 pushXxx 与 unpushXxx
     */
    private static void setPush(DynamicObject obj, String pushField, BigDecimal value, boolean pushed) {
        obj.set(pushField, pushed ? value : BigDecimal.ZERO);
        // The remainder field name is "un" plus pushField, such as unpushamount, so every
        // pushField passed in needs a matching "un" field on the object.
        obj.set("un" + pushField, pushed ? BigDecimal.ZERO : value);
    }
}
