/*
 * Holds payment and accounting details of a finance bill: payment mode, due date, payment
 * condition, auxiliary accounting type and item, expense, and the receiving and sales
 * organizations, sales group and salesman. It is kept as plain strings with getters and setters,
 * and has no logic of its own.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

public class FiFinInfoVo implements Serializable {

	/**
	 * The serialVersionUID is fixed, so serialized instances stay compatible while it is
	 * unchanged; changing it makes data written before unreadable.
	 */
	private static final long serialVersionUID = -8276910185590393254L;
	/**
	 * 付款方式
	 */
	private String payMode;

	/**
	 * 到期日
	 */
	private String dueDate;

	/**
	 * 付款条件
	 */
	private String paycond;

	/**
	 * 辅助核算类型
	 */
	private String asstactType;

	/**
	 * 辅助核算项
	 */
	private String asstact;

	/**
	 * 费用项目
	 */
	private String expense;

	/**
	 * 收款组织
	 */
	private String recorg;

	/**
	 * 销售组织
	 */
	private String salesorg;

	/**
	 * 销售组
	 */
	private String salesgroup;

	/**
	 * 业务员
	 */
	private String salesman;

	public String getPayMode() {
		return payMode;
	}

	public void setPayMode(String payMode) {
		this.payMode = payMode;
	}

	public String getDueDate() {
		return dueDate;
	}

	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}

	public String getPaycond() {
		return paycond;
	}

	public void setPaycond(String paycond) {
		this.paycond = paycond;
	}

	public String getAsstactType() {
		return asstactType;
	}

	public void setAsstactType(String asstactType) {
		this.asstactType = asstactType;
	}

	public String getAsstact() {
		return asstact;
	}

	public void setAsstact(String asstact) {
		this.asstact = asstact;
	}

	public String getExpense() {
		return expense;
	}

	public void setExpense(String expense) {
		this.expense = expense;
	}

	public String getRecorg() {
		return recorg;
	}

	public void setRecorg(String recorg) {
		this.recorg = recorg;
	}

	public String getSalesorg() {
		return salesorg;
	}

	public void setSalesorg(String salesorg) {
		this.salesorg = salesorg;
	}

	public String getSalesgroup() {
		return salesgroup;
	}

	public void setSalesgroup(String salesgroup) {
		this.salesgroup = salesgroup;
	}

	public String getSalesman() {
		return salesman;
	}

	public void setSalesman(String salesman) {
		this.salesman = salesman;
	}
}
