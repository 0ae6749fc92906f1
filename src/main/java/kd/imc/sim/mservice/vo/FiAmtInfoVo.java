/*
 * Serializable holder for an amount summary: header totals, bill discount, currency and exchange
 * data, plus the list of FiAmtRecenTrysVo detail rows. Every amount, date and rate is kept as an
 * unparsed string with no conversion or checks, so callers must parse the values and handle null
 * themselves.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 金额信息
 */
public class FiAmtInfoVo implements Serializable {

	private static final long serialVersionUID = -8907186339906318643L;

	/**
	 * 明细行
	 */
	private List<FiAmtRecenTrysVo> recentrys;

	/**
	 * 价税合计
	 */
	private String totalAmount;

	/**
	 * 总税额
	 */
	private String totalTaxAmount;

	/**
	 * 整单折扣金额
	 */
	private String billDiscountAmount;

	/**
	 * 币别
	 */
	private String currency;

	/**
	 * 汇率日期
	 */
	private String exchangeDate;

	/**
	 * 汇率
	 */
	private String exchangeRate;

	/**
	 * Returns the same list instance that was set, not a copy, so a change made through either
	 * reference is seen by both.
	 */
	public List<FiAmtRecenTrysVo> getRecentrys() {
		return recentrys;
	}

	public void setRecentrys(List<FiAmtRecenTrysVo> recentrys) {
		this.recentrys = recentrys;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getTotalTaxAmount() {
		return totalTaxAmount;
	}

	public void setTotalTaxAmount(String totalTaxAmount) {
		this.totalTaxAmount = totalTaxAmount;
	}

	public String getBillDiscountAmount() {
		return billDiscountAmount;
	}

	public void setBillDiscountAmount(String billDiscountAmount) {
		this.billDiscountAmount = billDiscountAmount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getExchangeDate() {
		return exchangeDate;
	}

	public void setExchangeDate(String exchangeDate) {
		this.exchangeDate = exchangeDate;
	}

	public String getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}
}
