/*
 * Carries bill-level pushed and not-yet-pushed amounts, both in the bill currency and in local
 * currency, keyed by pk, together with one UpdateBillItemVo per detail row. The amount pairs match
 * the pushamount and pushlocalamount fields with their "un" partners that BotpHelper writes on the
 * bill.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;
import java.util.List;

/**
 * 单据回写
 */
public class UpdateBillVo {

    private Long pk;
    private BigDecimal pushAmount;
    private BigDecimal unPushAmount;
    private BigDecimal pushLocalAmount;
    private BigDecimal unPushLocalAmount;
    /**
     * Unlike BillVo.billDetail this list has no starting value, so getItems returns null until
     * setItems is called.
     */
    private List<UpdateBillItemVo> items;

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public BigDecimal getPushAmount() {
        return pushAmount;
    }

    public void setPushAmount(BigDecimal pushAmount) {
        this.pushAmount = pushAmount;
    }

    public BigDecimal getUnPushAmount() {
        return unPushAmount;
    }

    public void setUnPushAmount(BigDecimal unPushAmount) {
        this.unPushAmount = unPushAmount;
    }

    public BigDecimal getPushLocalAmount() {
        return pushLocalAmount;
    }

    public void setPushLocalAmount(BigDecimal pushLocalAmount) {
        this.pushLocalAmount = pushLocalAmount;
    }

    public BigDecimal getUnPushLocalAmount() {
        return unPushLocalAmount;
    }

    public void setUnPushLocalAmount(BigDecimal unPushLocalAmount) {
        this.unPushLocalAmount = unPushLocalAmount;
    }

    /**
     * Returns the stored list itself rather than a copy.
     */
    public List<UpdateBillItemVo> getItems() {
        return items;
    }

    public void setItems(List<UpdateBillItemVo> items) {
        this.items = items;
    }
}
