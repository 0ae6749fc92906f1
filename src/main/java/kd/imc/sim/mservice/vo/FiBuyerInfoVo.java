/*
 * Serializable holder for buyer details: tax number, name, bank account and email, plus both a
 * combined address-and-telephone string and separate address, fixed telephone and mobile fields.
 * Values are stored as given, with no parsing or checks.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

/**
 * 买家信息
 */
public class FiBuyerInfoVo implements Serializable {

	private static final long serialVersionUID = 6733131366023003391L;

	/**
	 * 买方税号
	 */
	private String buyerTaxNo;

	/**
	 * 买方名称
	 */
	private String buyerName;

	/**
	 * 买方银行账号
	 */
	private String buyerAccount;

	/**
	 * 买方地址电话
	 */
	private String buyerAddAndTel;

	/**
	 * 买方地址
	 */
	private String buyerAddress;

	/**
	 * 买方固定电话
	 */
	private String buyerFixedTelephone;

	/**
	 * 买方手机号
	 */
	private String buyerMobilePhone;

	/**
	 * 买方邮箱
	 */
	private String buyerEmail;

	public String getBuyerTaxNo() {
		return buyerTaxNo;
	}

	public void setBuyerTaxNo(String buyerTaxNo) {
		this.buyerTaxNo = buyerTaxNo;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getBuyerAccount() {
		return buyerAccount;
	}

	public void setBuyerAccount(String buyerAccount) {
		this.buyerAccount = buyerAccount;
	}

	/**
	 * buyerAddAndTel is independent of buyerAddress and buyerFixedTelephone; setting one never
	 * updates the others, so callers must choose which form to fill and read.
	 */
	public String getBuyerAddAndTel() {
		return buyerAddAndTel;
	}

	public void setBuyerAddAndTel(String buyerAddAndTel) {
		this.buyerAddAndTel = buyerAddAndTel;
	}

	public String getBuyerAddress() {
		return buyerAddress;
	}

	public void setBuyerAddress(String buyerAddress) {
		this.buyerAddress = buyerAddress;
	}

	public String getBuyerFixedTelephone() {
		return buyerFixedTelephone;
	}

	public void setBuyerFixedTelephone(String buyerFixedTelephone) {
		this.buyerFixedTelephone = buyerFixedTelephone;
	}

	/**
	 * buyerMobilePhone and buyerEmail stay null unless set, since nothing derives them from the
	 * other fields.
	 */
	public String getBuyerMobilePhone() {
		return buyerMobilePhone;
	}

	public void setBuyerMobilePhone(String buyerMobilePhone) {
		this.buyerMobilePhone = buyerMobilePhone;
	}

	public String getBuyerEmail() {
		return buyerEmail;
	}

	public void setBuyerEmail(String buyerEmail) {
		this.buyerEmail = buyerEmail;
	}
}
