/*
 * Holds the seller's name, tax number, address, phone and bank account as plain strings for
 * FiBillDateSynVo.toBill.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

/**
 * 卖家信息
 */
public class FiSellerInfoVo implements Serializable {

	private static final long serialVersionUID = 1826382464845136307L;
	/**
	 * 卖方名称
	 */
	private String salerName;
	/**
	 * 卖方税号
	 */
	private String salerTaxNo;
	/**
	 * 卖方地址
	 */
	private String salerAddress;
	/**
	 * 卖方电话
	 */
	private String salerPhone;
	/**
	 * 卖方银行账号
	 */
	private String salerAccount;
	
	public String getSalerName() {
		return salerName;
	}
	public void setSalerName(String salerName) {
		this.salerName = salerName;
	}
	/**
	 * toBill passes this tax number to TaxUtils.isTobaccoEnterprise, so it decides whether tobacco
	 * goods lines are allowed.
	 */
	public String getSalerTaxNo() {
		return salerTaxNo;
	}
	public void setSalerTaxNo(String salerTaxNo) {
		this.salerTaxNo = salerTaxNo;
	}
	/**
	 * toBill concatenates address and phone with no separator into the bill's seller
	 * address-and-tel field.
	 */
	public String getSalerAddress() {
		return salerAddress;
	}
	public void setSalerAddress(String salerAddress) {
		this.salerAddress = salerAddress;
	}
	public String getSalerPhone() {
		return salerPhone;
	}
	public void setSalerPhone(String salerPhone) {
		this.salerPhone = salerPhone;
	}
	public String getSalerAccount() {
		return salerAccount;
	}
	public void setSalerAccount(String salerAccount) {
		this.salerAccount = salerAccount;
	}
	
}
