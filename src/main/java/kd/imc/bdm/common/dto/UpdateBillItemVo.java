/*
 * Carries the pushed and not-yet-pushed amount, local amount and quantity of one bill detail row
 * keyed by pk. The pairs match the pushamt, pushlocalamt and pushnum fields, and their "un"
 * partners, that BotpHelper writes on detail rows. No field has a default, so unset values are
 * null.
 */
package kd.imc.bdm.common.dto;

import java.math.BigDecimal;

/**
 * 单据明细回写
 */
public class UpdateBillItemVo {

    /**
     * Boxed Long key of the detail row; null when it was never set.
     */
    private Long pk;
    /**
     * Amounts in the bill currency; for a foreign-currency bill BotpHelper fills the matching
     * fields from fromtaxamount.
     */
    private BigDecimal pushAmt;
    private BigDecimal unPushAmt;
    /**
     * Local-currency counterparts of the pair above.
     */
    private BigDecimal pushLocalAmt;
    private BigDecimal unPushLocalAmt;
    /**
     * Quantity pair filled from the row's num.
     */
    private BigDecimal pushNum;
    private BigDecimal unPushNum;

    public Long getPk() {
        return pk;
    }

    public void setPk(Long pk) {
        this.pk = pk;
    }

    public BigDecimal getPushAmt() {
        return pushAmt;
    }

    public void setPushAmt(BigDecimal pushAmt) {
        this.pushAmt = pushAmt;
    }

    public BigDecimal getUnPushAmt() {
        return unPushAmt;
    }

    public void setUnPushAmt(BigDecimal unPushAmt) {
        this.unPushAmt = unPushAmt;
    }

    public BigDecimal getPushLocalAmt() {
        return pushLocalAmt;
    }

    public void setPushLocalAmt(BigDecimal pushLocalAmt) {
        this.pushLocalAmt = pushLocalAmt;
    }

    public BigDecimal getUnPushLocalAmt() {
        return unPushLocalAmt;
    }

    public void setUnPushLocalAmt(BigDecimal unPushLocalAmt) {
        this.unPushLocalAmt = unPushLocalAmt;
    }

    public BigDecimal getPushNum() {
        return pushNum;
    }

    public void setPushNum(BigDecimal pushNum) {
        this.pushNum = pushNum;
    }

    public BigDecimal getUnPushNum() {
        return unPushNum;
    }

    public void setUnPushNum(BigDecimal unPushNum) {
        this.unPushNum = unPushNum;
    }
}
