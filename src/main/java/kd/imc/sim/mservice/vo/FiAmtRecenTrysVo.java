/*
 * Serializable holder for one amount detail row, reached from FiAmtInfoVo through its recentrys
 * list. It carries a line's goods, quantity, price, tax and discount values, plus its policy and
 * deduction data. Apart from taxFlag, every value is a string stored as given, so numeric fields
 * such as num, unitPrice, detailAmount and taxAmount are neither parsed nor checked against each
 * other.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;

/**
 * 金额明细行
 */
public class FiAmtRecenTrysVo implements Serializable {

	private static final long serialVersionUID = 3283504794315334565L;

	/**
	 * 含税标志
	 */
	private Integer taxFlag;

	/**
	 * 扣除额
	 */
	private String deduction;

	/**
	 * 税收分类编码
	 */
	private String goodsCode;

	/**
	 * 折扣行类型
	 */
	private String discountType;

	/**
	 * 金额
	 */
	private String detailAmount;

	/**
	 * 税额
	 */
	private String taxAmount;

	/**
	 * 明细行ID
	 */
	private String itemID;

	/**
	 * 物料名称
	 */
	private String material;

	/**
	 * 费用项目
	 */
	private String expenseItem;

	/**
	 * 规格型号
	 */
	private String specModel;

	/**
	 * 单位
	 */
	private String unit;

	/**
	 * 数量
	 */
	private String num;

	/**
	 * 税率
	 */
	private String taxRate;

	/**
	 * 单价
	 */
	private String unitPrice;

	/**
	 * 折扣金额
	 */
	private String discountAmount;

	/**
	 * 是否享受优惠政策
	 */
	private String preferentialPolicy;

	/**
	 * 优惠政策内容
	 */
	private String vatException;

	/**
	 * taxFlag is a boxed Integer that is null until set, so unboxing it directly can throw
	 * NullPointerException.
	 */
	public Integer getTaxFlag() {
		return taxFlag;
	}

	public void setTaxFlag(Integer taxFlag) {
		this.taxFlag = taxFlag;
	}

	public String getDeduction() {
		return deduction;
	}

	public void setDeduction(String deduction) {
		this.deduction = deduction;
	}

	public String getGoodsCode() {
		return goodsCode;
	}

	public void setGoodsCode(String goodsCode) {
		this.goodsCode = goodsCode;
	}

	public String getDiscountType() {
		return discountType;
	}

	public void setDiscountType(String discountType) {
		this.discountType = discountType;
	}

	/**
	 * detailAmount and taxAmount are independent fields; nothing here keeps them consistent with
	 * taxRate, num or unitPrice.
	 */
	public String getDetailAmount() {
		return detailAmount;
	}

	public void setDetailAmount(String detailAmount) {
		this.detailAmount = detailAmount;
	}

	public String getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(String taxAmount) {
		this.taxAmount = taxAmount;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getExpenseItem() {
		return expenseItem;
	}

	public void setExpenseItem(String expenseItem) {
		this.expenseItem = expenseItem;
	}

	public String getSpecModel() {
		return specModel;
	}

	public void setSpecModel(String specModel) {
		this.specModel = specModel;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}

	public String getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	/**
	 * discountAmount is stored apart from discountType and is never applied to detailAmount by
	 * this class.
	 */
	public String getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(String discountAmount) {
		this.discountAmount = discountAmount;
	}

	/**
	 * preferentialPolicy and vatException are plain strings, with no link enforced between them.
	 */
	public String getPreferentialPolicy() {
		return preferentialPolicy;
	}

	public void setPreferentialPolicy(String preferentialPolicy) {
		this.preferentialPolicy = preferentialPolicy;
	}

	public String getVatException() {
		return vatException;
	}

	public void setVatException(String vatException) {
		this.vatException = vatException;
	}
}
