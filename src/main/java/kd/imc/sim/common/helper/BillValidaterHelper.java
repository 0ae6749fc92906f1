/*
 * Checks whether an original bill can be invoiced and reports the first problem as a failed
 * ApiResult instead of throwing. Checks run in a fixed order: buyer name, buyer tax number for
 * special invoice types, presence of detail rows, required row fields, then the sum of the rows'
 * tax-inclusive amounts against the header total. Success carries no data.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.api.ApiResult;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.dto.BillCheckProcessDto;
import kd.imc.bdm.common.message.constant.ErrorType;

/**
 * 开票申请单校验
 */
public class BillValidaterHelper {
    private static final String MODULE = "imc-sim-common";

    /**
     * 单据能否开票：购方名称、明细（商品名称、税收分类编码、税率）、专票购方税号、明细价税合计与表头一致
     */
    public static ApiResult validBillInvoice(DynamicObject bill, boolean isRed, BillCheckProcessDto dto) {
        String paramError = ErrorType.FI_PARAM_ERROR.getCode();
        if (StringUtils.isBlank(bill.getString("buyername"))) {
            return ApiResult.fail(ResManager.loadKDString("购方名称不能为空", "BillValidaterHelper_0", MODULE, new Object[0]), paramError);
        }
        String type = bill.getString("invoicetype");
        // The special types here are the paper, electronic and all-electronic special invoices;
        // other types may leave the buyer tax number blank.
        if ((InvoiceType.PAPER_SPECIAL.equals(type) || InvoiceType.ELE_SPECIAL.equals(type) || InvoiceType.ALL_E_SPECIAL.equals(type))
                && StringUtils.isBlank(bill.getString("buyertaxno"))) {
            return ApiResult.fail(ResManager.loadKDString("专用发票购方税号不能为空", "BillValidaterHelper_1", MODULE, new Object[0]), paramError);
        }
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        if (items.isEmpty()) {
            return ApiResult.fail(ResManager.loadKDString("单据没有明细", "BillValidaterHelper_2", MODULE, new Object[0]), ErrorType.FI_BILL_WITHOUT_BILL_ITEMS.getCode());
        }
        // Each pair holds the row field to check and the label shown in the message.
        String[][] required = {{"goodsname", ResManager.loadKDString("商品名称", "BillValidaterHelper_3", MODULE, new Object[0])},
                {"goodscode", ResManager.loadKDString("税收分类编码", "BillValidaterHelper_4", MODULE, new Object[0])},
                {"taxrate", ResManager.loadKDString("税率", "BillValidaterHelper_5", MODULE, new Object[0])}};
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            for (String[] field : required) {
                if (StringUtils.isBlank(item.getString(field[0]))) {
                    // Row numbers in the message are 1-based, so the third row reports as 3;
                    // checking stops at the first blank field found.
                    return ApiResult.fail(String.format(ResManager.loadKDString("第%1$s行%2$s不能为空", "BillValidaterHelper_6", MODULE, new Object[0]),
                            i + 1, field[1]), paramError);
                }
            }
            sum = sum.add(item.getBigDecimal("taxamount"));
        }
        // compareTo ignores scale, so 100.0 and 100.00 count as equal; rows of 50.00 and 30.00
        // against a header of 90.00 fail, with both sums in the message.
        if (sum.compareTo(bill.getBigDecimal("totalamount")) != 0) {
            return ApiResult.fail(String.format(ResManager.loadKDString("明细价税合计%1$s与单据价税合计%2$s不一致", "BillValidaterHelper_7", MODULE, new Object[0]),
                    sum.toPlainString(), bill.getBigDecimal("totalamount").toPlainString()), paramError);
        }
        return ApiResult.success(null);
    }
}
