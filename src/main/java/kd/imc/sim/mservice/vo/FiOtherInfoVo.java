/*
 * Serializable holder for the drawer, payee and reviewer names and the remark text, each a plain
 * string stored without checks; a field left unset reads as null.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

/**
 * 其他信息
 */
public class FiOtherInfoVo implements Serializable {

	private static final long serialVersionUID = 1739443552384596695L;

	/**
	 * 开票人
	 */
	private String drawer;

	/**
	 * 收款人
	 */
	private String payee;

	/**
	 * 复核人
	 */
	private String reviewer;

	/**
	 * 备注
	 */
	private String remark;

	public String getDrawer() {
		return drawer;
	}

	public void setDrawer(String drawer) {
		this.drawer = drawer;
	}

	public String getPayee() {
		return payee;
	}

	public void setPayee(String payee) {
		this.payee = payee;
	}

	public String getReviewer() {
		return reviewer;
	}

	public void setReviewer(String reviewer) {
		this.reviewer = reviewer;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
