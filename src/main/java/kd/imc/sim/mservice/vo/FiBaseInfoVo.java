/*
 * Carries the header fields of an incoming finance bill as plain strings. FiBillDateSynVo.toBill
 * reads them to fill the bill number, date, invoice type, organization, red/blue invoice
 * references and the sign of the bill. autoOpen and inventoryFlag start as the string "0" rather
 * than null.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

public class FiBaseInfoVo implements Serializable {

	/**
	 * The serialVersionUID is fixed, so serialized instances stay readable across recompiles as
	 * long as the value is unchanged; changing it breaks deserialization of data written before.
	 */
	private static final long serialVersionUID = 5219597770161658551L;
	/**
	 * 单据编号
	 */
	private String billNo;
	/**
	 * 单据日期
	 */
	private String applyDate;
	/**
	 * 基础单据类型
	 */
	private String invoiceType;
	/**
	 * 业务类型
	 */
	private String bizType;
	/**
	 * 冲红或蓝票
	 */
	private String redflushBlue;

	/**
	 * 蓝票发票代码
	 */
	private String blueinvoiceCode;

	/**
	 * 蓝票发票号码
	 */
	private String blueinvoiceNo;

	/**
	 * 0表示蓝票数据（正数），1表示红票数据（负数）
	 */
	private String type;

	/**
	 * 是否手工录入项目名称
	 */
	private String inventoryFlag = "0";

	/**
	 * 手工录入项目名称
	 */
	private String inventoryProjectName;

	/**
	 * 自动开票标志
	 */
	private String autoOpen = "0";

	/**
	 * 销方组织
	 */
	private String orgNumber;

	/**
	 * 征税方式
	 */
	private String taxationStyle;

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	/**
	 * toBill does not store this base code directly; it converts it to an invoice type code
	 * through InvoiceType.getInvoiceTypeCodeByBaseCode first.
	 */
	public String getInvoiceType() {
		return invoiceType;
	}

	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public String getRedflushBlue() {
		return redflushBlue;
	}

	public void setRedflushBlue(String redflushBlue) {
		this.redflushBlue = redflushBlue;
	}

	public String getBlueinvoiceCode() {
		return blueinvoiceCode;
	}

	public void setBlueinvoiceCode(String blueinvoiceCode) {
		this.blueinvoiceCode = blueinvoiceCode;
	}

	public String getBlueinvoiceNo() {
		return blueinvoiceNo;
	}

	public void setBlueinvoiceNo(String blueinvoiceNo) {
		this.blueinvoiceNo = blueinvoiceNo;
	}

	/**
	 * toBill maps "0" to bill property 1 and any other value, null included, to -1.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInventoryFlag() {
		return inventoryFlag;
	}

	public void setInventoryFlag(String inventoryFlag) {
		this.inventoryFlag = inventoryFlag;
	}

	public String getInventoryProjectName() {
		return inventoryProjectName;
	}

	public void setInventoryProjectName(String inventoryProjectName) {
		this.inventoryProjectName = inventoryProjectName;
	}

	/**
	 * toBill passes this to Integer.parseInt, so it must hold an integer string; the default "0"
	 * passes, while null or blank throws NumberFormatException.
	 */
	public String getAutoOpen() {
		return autoOpen;
	}

	public void setAutoOpen(String autoOpen) {
		this.autoOpen = autoOpen;
	}

	public String getOrgNumber() {
		return orgNumber;
	}

	public void setOrgNumber(String orgNumber) {
		this.orgNumber = orgNumber;
	}

	/**
	 * toBill reads this only for all-electronic invoice types whose lines carry no deduction, and
	 * then only to check whether it equals the full-deduction style value.
	 */
	public String getTaxationStyle() {
		return taxationStyle;
	}

	public void setTaxationStyle(String taxationStyle) {
		this.taxationStyle = taxationStyle;
	}
}
