/*
 * Aggregates the header, buyer, seller, amount, finance, other and system sections of an incoming
 * finance bill and converts them into a BillVo for invoicing. toBill copies header and party
 * fields and derives the untaxed total. It builds detail lines through toBillDetail, then picks a
 * taxation style from the summed line deductions and whether the invoice type is all-electronic.
 * toBillDetail folds discount lines into the line before them and enforces the tobacco rules tied
 * to the seller's tax number. toBill dereferences baseInfo, buyerInfo, sellerInfo, amtInfo,
 * otherInfo and systemInfo, so each must be set before it is called.
 */
package kd.imc.sim.mservice.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.util.CollectionUtils;
import kd.imc.bdm.common.constant.InvoiceType;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.message.exception.MsgException;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.sim.common.model.invoice.TaxedTypeEnum;

/**
 * <p>
 * 财务凭证发票同步vo类 包含头部baseinfo 买家buyerinfo 卖家sellerinfo 金额信息amtinfo 财务信息finInfo
 * 其他信息otherinfo 系统信息systeminfo
 */
public class FiBillDateSynVo implements Serializable {

	private static final long serialVersionUID = -8391193632726626217L;
	/**
	 * 业务单据类型代码
	 */
	private String billType;
	/**
	 * 拆分或合并开票标志
	 */
	private String splitOrMergeFlag;

	/**
	 * 单据基本信息字段
	 */
	private FiBaseInfoVo baseInfo;

	/**
	 * 卖家信息字段
	 */
	private FiSellerInfoVo sellerInfo;

	/**
	 * 买家信息字段
	 */
	private FiBuyerInfoVo buyerInfo;

	/**
	 * 金额类集合
	 */
	private FiAmtInfoVo amtInfo;

	/**
	 * 财务信息字段
	 */
	private FiFinInfoVo finInfo;

	/**
	 * 其他信息
	 */
	private FiOtherInfoVo otherInfo;


	/**
	 * 系统信息
	 */
	private FiSystemInfoVo systemInfo;

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getSplitOrMergeFlag() {
		return splitOrMergeFlag;
	}

	public void setSplitOrMergeFlag(String splitOrMergeFlag) {
		this.splitOrMergeFlag = splitOrMergeFlag;
	}

	public FiBaseInfoVo getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(FiBaseInfoVo baseInfo) {
		this.baseInfo = baseInfo;
	}

	public FiSellerInfoVo getSellerInfo() {
		return sellerInfo;
	}

	public void setSellerInfo(FiSellerInfoVo sellerInfo) {
		this.sellerInfo = sellerInfo;
	}

	public FiBuyerInfoVo getBuyerInfo() {
		return buyerInfo;
	}

	public void setBuyerInfo(FiBuyerInfoVo buyerInfo) {
		this.buyerInfo = buyerInfo;
	}

	public FiAmtInfoVo getAmtInfo() {
		return amtInfo;
	}

	public void setAmtInfo(FiAmtInfoVo amtInfo) {
		this.amtInfo = amtInfo;
	}

	public FiFinInfoVo getFinInfo() {
		return finInfo;
	}

	public void setFinInfo(FiFinInfoVo finInfo) {
		this.finInfo = finInfo;
	}

	public FiOtherInfoVo getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(FiOtherInfoVo otherInfo) {
		this.otherInfo = otherInfo;
	}

	public FiSystemInfoVo getSystemInfo() {
		return systemInfo;
	}

	public void setSystemInfo(FiSystemInfoVo systemInfo) {
		this.systemInfo = systemInfo;
	}

	/**
	 * Builds a BillVo from the sections, throwing MsgException on empty details or on tobacco rule
	 * violations found in toBillDetail. Fixed values are set here: priority 0, buyer property 0,
	 * system source "KINGDEE_FI", bill type "01" and auto merge 0.
	 */
	public BillVo toBill() throws MsgException {
		// The empty check guards the get(0) call below, which reads the tax flag from the first
		// detail line.
		if (CollectionUtils.isEmpty(amtInfo.getRecentrys())) {
			throw new MsgException(ResManager.loadKDString("明细不能为空", "FiBillDateSynVo_0", "imc-sim-mservice"));
		}
		BillVo bill = new BillVo();
		bill.setBillNo(baseInfo.getBillNo());
		bill.setBillDate(baseInfo.getApplyDate());
		bill.setAutoInvoice(Integer.parseInt(baseInfo.getAutoOpen()));
		bill.setInvoiceType(InvoiceType.getInvoiceTypeCodeByBaseCode(baseInfo.getInvoiceType()));
		bill.setOrgCode(baseInfo.getOrgNumber());
		bill.setPriority(0);
		// buyerInfo
		bill.setBuyerTaxpayerId(buyerInfo.getBuyerTaxNo());
		bill.setBuyerName(buyerInfo.getBuyerName());
		bill.setBuyerBankAndAccount(buyerInfo.getBuyerAccount());
		// A blank combined buyer address-and-phone falls back to address plus fixed phone joined
		// with no separator.
		if (StringUtils.isBlank(buyerInfo.getBuyerAddAndTel())) {
			bill.setBuyerAddressAndTel(buyerInfo.getBuyerAddress() + buyerInfo.getBuyerFixedTelephone());
		} else {
			bill.setBuyerAddressAndTel(buyerInfo.getBuyerAddAndTel());
		}
		bill.setBuyerProperty(0);

		// sellerInfo
		bill.setSellerTaxpayerId(sellerInfo.getSalerTaxNo());
		bill.setSellerName(sellerInfo.getSalerName());
		bill.setSellerBankAndAccount(sellerInfo.getSalerAccount());
		// The seller side has no combined field, so address and phone are always concatenated
		// here.
		bill.setSellerAddressAndTel(sellerInfo.getSalerAddress() + sellerInfo.getSalerPhone());

		// amtInfo
		bill.setIncludeTaxFlag(amtInfo.getRecentrys().get(0).getTaxFlag());
		bill.setBuyerRecipientPhone(buyerInfo.getBuyerMobilePhone());
		bill.setBuyerRecipientMail(buyerInfo.getBuyerEmail());
		// otherInfo
		bill.setDrawer(otherInfo.getDrawer());
		bill.setPayee(otherInfo.getPayee());
		bill.setReviewer(otherInfo.getReviewer());
		bill.setRemark(otherInfo.getRemark());

		// 价税合计减去税额得到不含税金额
		bill.setIncludeTaxAmount(new BigDecimal(amtInfo.getTotalAmount()));
		bill.setTotalTaxAmount(new BigDecimal(amtInfo.getTotalTaxAmount()));
		bill.setTotalAmount(bill.getIncludeTaxAmount().subtract(bill.getTotalTaxAmount()));
		bill.setBillProperty("0".equals(baseInfo.getType()) ? 1 : -1);
		// A bill-level discount is only set when the string is non-empty; otherwise the bill keeps
		// whatever default BillVo has.
		if (!StringUtils.isEmpty(amtInfo.getBillDiscountAmount()))
			bill.setBillDiscountAmount(new BigDecimal(amtInfo.getBillDiscountAmount()));

		// system
		bill.setSystemSource("KINGDEE_FI");
		bill.setBillType("01");
		bill.setSplitOrMergeFlag(splitOrMergeFlag);
		bill.setAutoMerge(0);
		bill.setBizType(baseInfo.getBizType());
		bill.setRedflushBlue(baseInfo.getRedflushBlue());
		bill.setBlueinvoiceCode(baseInfo.getBlueinvoiceCode());
		bill.setBlueinvoiceNo(baseInfo.getBlueinvoiceNo());
		bill.setCurrency(amtInfo.getCurrency());
		bill.setExchangeDate(amtInfo.getExchangeDate());
		bill.setExchangeRate(amtInfo.getExchangeRate());
		bill.setCreator(systemInfo.getCreator());

		List<FiAmtRecenTrysVo> list = amtInfo.getRecentrys();
		// toBillDetail must run after the seller tax number is set, because it reads
		// bill.getSellerTaxpayerId() to decide the tobacco rules and may set the bill's special
		// type.
		bill.setBillDetail(toBillDetail(bill, list));
		// 汇总表体扣除额
		BigDecimal deduction = BigDecimal.ZERO;
		// Blank deductions are skipped; discount lines are summed too. Example: lines with "10",
		// blank and "5.5" give 15.5.
		for (FiAmtRecenTrysVo fiAmtRecenTrysVo : list) {
			if (StringUtils.isNotBlank(fiAmtRecenTrysVo.getDeduction())) {
				deduction = deduction.add(new BigDecimal(fiAmtRecenTrysVo.getDeduction()));
			}
		}
		// 征税方式默认正常征税
		if (!InvoiceUtils.isAllEInvoice(bill.getInvoiceType())) {
			if (deduction.compareTo(BigDecimal.ZERO) != 0) {
				bill.setDeduction(deduction);
				bill.setTaxationStyle(TaxedTypeEnum.deduction.getValue());
			} else {
				bill.setTaxationStyle(TaxedTypeEnum.normal.getValue());

			}
			return bill;
		}
		// For all-electronic types a nonzero sum selects the all-electronic deduction style, even
		// if baseInfo asked for full deduction.
		if (deduction.compareTo(BigDecimal.ZERO) != 0) {
			// 全电发票的差额征税方式
			bill.setDeduction(deduction);
			bill.setTaxationStyle(TaxedTypeEnum.all_e_deduction.getValue());
		} else {
			// With zero deduction, the header's taxation style is honoured only when it equals the
			// full-deduction value; anything else falls back to normal.
			if (TaxedTypeEnum.all_e_deduction_full.getValue().equals(baseInfo.getTaxationStyle())) {
				bill.setTaxationStyle(TaxedTypeEnum.all_e_deduction_full.getValue());
			} else {
				bill.setTaxationStyle(TaxedTypeEnum.normal.getValue());
			}
		}
		return bill;
	}

	/**
	 * Converts amount lines into bill details in input order. Non-discount lines each become one
	 * detail, while lines with discount type "1" are merged into the detail built just before
	 * them. Returns an empty list for empty input.
	 */
	private List<BillDetailVo> toBillDetail(BillVo bill, List<FiAmtRecenTrysVo> list) throws MsgException {
		// The seller check is made once; non-tobacco sellers are rejected on the first line with a
		// tobacco goods code.
		boolean isTobaccoEnterprise = TaxUtils.isTobaccoEnterprise(bill.getSellerTaxpayerId());
		if (list.isEmpty()) {
			return new ArrayList<BillDetailVo>();
		}
		List<BillDetailVo> res = new ArrayList<>(list.size());
		int i = 0;
		// 计数含有烟草商品编码的发票行数
		int tobaccoGoodsNum = 0;
		for (FiAmtRecenTrysVo fiAmtRecenTrysVo : list) {
			if (isTobaccoEnterprise) {
				if (TaxUtils.isTobaccoGoods(fiAmtRecenTrysVo.getGoodsCode())) {
					tobaccoGoodsNum++;
				}
			} else {
				if (TaxUtils.isTobaccoGoods(fiAmtRecenTrysVo.getGoodsCode())) {
					throw new MsgException(ResManager.loadKDString("开具卷烟发票：非卷烟企业，不允许开具卷烟明细发票。",
							"FiBillDateSynVo_1", "imc-sim-mservice"));
				}
			}
			// 折扣行的金额和税额并入上一明细行
			String discountType = fiAmtRecenTrysVo.getDiscountType();
			// A discount line must follow a normal line: it is merged into res.get(i - 1), where i
			// counts only details actually added. The target line is marked property 2 and its
			// discount amount and tax are overwritten, so a second discount line replaces the
			// first.
			if ("1".equals(discountType)) {
				BillDetailVo lastDetail = res.get(i - 1);
				lastDetail.setLineProperty(2);
				lastDetail.setDiscountAmount(new BigDecimal(fiAmtRecenTrysVo.getDetailAmount()));
				lastDetail.setDiscountTaxAmount(new BigDecimal(fiAmtRecenTrysVo.getTaxAmount()));
			} else {
				BillDetailVo detailVo = new BillDetailVo();

				if (StringUtils.isNotBlank(fiAmtRecenTrysVo.getDeduction())) {
					detailVo.setDeduction(new BigDecimal(fiAmtRecenTrysVo.getDeduction()));
				}
				detailVo.setBillSourceId(fiAmtRecenTrysVo.getItemID());
				// The material name is preferred as the goods name; the expense item is used only
				// when the material is blank.
				detailVo
						.setGoodsName(StringUtils.isNotBlank(fiAmtRecenTrysVo.getMaterial()) ? fiAmtRecenTrysVo.getMaterial()
								: fiAmtRecenTrysVo.getExpenseItem());
				detailVo.setSpecification(fiAmtRecenTrysVo.getSpecModel());
				detailVo.setUnits(fiAmtRecenTrysVo.getUnit());
				detailVo.setQuantity(fiAmtRecenTrysVo.getNum());
				detailVo.setTaxRate(fiAmtRecenTrysVo.getTaxRate());
				detailVo.setTaxAmount(new BigDecimal(fiAmtRecenTrysVo.getTaxAmount()));
				detailVo.setPrice(fiAmtRecenTrysVo.getUnitPrice());
				detailVo.setAmount(new BigDecimal(fiAmtRecenTrysVo.getDetailAmount()));
				detailVo.setDiscountAmount(StringUtils.isNotBlank(fiAmtRecenTrysVo.getDiscountAmount())
						? new BigDecimal(fiAmtRecenTrysVo.getDiscountAmount())
						: null);
				detailVo.setRevenueCode(fiAmtRecenTrysVo.getGoodsCode());
				// A blank preferential policy means flag 0; any other value must parse as an
				// integer.
				detailVo.setPrivilegeFlag(StringUtils.isNotBlank(fiAmtRecenTrysVo.getPreferentialPolicy())
						? Integer.parseInt(fiAmtRecenTrysVo.getPreferentialPolicy())
						: 0);
				detailVo.setPrivilegeContent(fiAmtRecenTrysVo.getVatException());
				// Line property: blank or "0" gives 2, any other non-"1" value gives 0; "1" never
				// reaches here because it takes the merge branch.
				detailVo.setLineProperty(StringUtils.isNotBlank(discountType)
						? ("0".equals(discountType) ? 2 : 0) : 2);

				res.add(detailVo);
				i++;
			}
		}
		// Once any tobacco line appears for a tobacco seller, the bill gets special type "11".
		if (isTobaccoEnterprise && tobaccoGoodsNum > 0) {
			bill.setSpecialType("11");
			// The count is compared with the full input list, so every input line, discount lines
			// included, must carry a tobacco goods code, or the conversion fails.
			if (tobaccoGoodsNum != list.size()) {
				throw new MsgException(
						ResManager.loadKDString("开具卷烟发票：明细只能有卷烟明细。", "FiBillDateSynVo_2", "imc-sim-mservice"));
			}
		}
		return res;
	}
}
