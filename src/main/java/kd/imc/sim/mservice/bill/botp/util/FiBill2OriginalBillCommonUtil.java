/*
 * Helpers that fill an original bill and its detail rows while a business bill is converted. They
 * set person buyer data, goods data matched by a chosen rule, fixed default fields and the
 * electronic-paper flag. setDetailTax picks a lookup in MaterialToGoodsInfoHelp2 through
 * MatchRulesEnum, copies the matched goods onto the row either wholesale or field by field through
 * setItemByGoodsInfo, then applies unit conversion. Field copying is driven by configuration
 * codes: "1" always takes the goods value, and "2" takes it only when it is not blank. No state is
 * shared apart from the static logger.
 */
package kd.imc.sim.mservice.bill.botp.util;

import java.math.BigDecimal;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.helper.AllEleAuthHelper;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.sim.common.dto.goodsinfo.GoodsInfoBotpConfigDTO;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;
import kd.imc.sim.common.helper.InvTitleMatchHelper;
import kd.imc.sim.common.helper.MaterialToGoodsInfoHelp2;
import kd.imc.sim.formplugin.bill.botp.MatchRulesEnum;

import org.apache.commons.lang3.time.StopWatch;

/**
 * @description: 业务单据转原始单据公共方法
 */
public class FiBill2OriginalBillCommonUtil {

    private static final Log LOG = LogFactory.getLog(FiBill2OriginalBillCommonUtil.class);

    /**
     * Configuration code meaning "take this field from the matched goods record". It is compared
     * with each GoodsInfoBotpConfigDTO field, and also decides the unit conversion target in
     * setDetailTax.
     */
    public static final String FROM_GOODS_INFO = "1";

    /**
     * 设置购买方信息（个人）
     *
     * @param taxOrgId     组织信息
     * @param invoiceTitle 购买方名称
     * @param targetEntity 原始单据
     * @param billVo       BillVo信息
     */
    public static void setBuyerInfoForPerson(long taxOrgId, String invoiceTitle, DynamicObject targetEntity, BillVo billVo) {
        Map<String, String> buyerMap = InvTitleMatchHelper.matchBuyerPersonInfo(taxOrgId, invoiceTitle);
        // When no person matches, both the bill and billVo are left untouched.
        if (null == buyerMap) {
            return;
        }
        String buyerName = buyerMap.get("name");
        String buyerTaxpayerId = buyerMap.get("idcode");
        // The id code goes to billVo and to the bill's buyertaxno, so both carry the same value.
        billVo.setBuyerTaxpayerId(buyerTaxpayerId);
        //单据默认购买方识别号
        targetEntity.set("buyertaxno", buyerTaxpayerId);
        targetEntity.set("buyername", buyerName);
    }

    /**
     * 设置明细商品信息
     *
     * @param originalBillObj 单据
     * @param entrybillObj    明细
     * @param matchRules      匹配规则
     * @param configDTO       配置
     * @param precision       精度
     * @return 匹配结果
     */
    public static String setDetailTax(DynamicObject originalBillObj, DynamicObject entrybillObj, String matchRules, GoodsInfoBotpConfigDTO configDTO, int precision, int pricePrecision, boolean isLogPushDetail) {
        // spbm is the key for the material lookup and also appears in the unmatched message. The
        // expense-item rule replaces it with the expense item number.
        String spbm = entrybillObj.getString("spbm");
        String name = entrybillObj.getString("origoodsname");
        // Read before matching. When true, an unmatched row produces an error text instead of
        // being left as it is.
        boolean isForceGoodsMatch = BotpHelper.isForceGoodsMatch();

        GoodsInfoVo goodsInfo = null;
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        // Each case tries a single lookup, except DEFAULT, which falls back from the material
        // lookup to the material type lookup when the first finds nothing.
        MatchRulesEnum matchRulesEnum = MatchRulesEnum.getValueByCode(matchRules);
        switch (matchRulesEnum) {
            case DEFAULT:
                //默认规则 先通过物料匹配
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByMaterial(originalBillObj, spbm, name);
                if (null == goodsInfo) {
                    //通过物料分类匹配
                    goodsInfo = MaterialToGoodsInfoHelp2.getGoodByType(originalBillObj, entrybillObj.getString("materialtype.number"), entrybillObj.getString("materialtype.name"));
                }
                break;
            case MATCH_NAME:
                //规则1、通过物料编码+商品名称
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByMaterial(originalBillObj, spbm, name);
                break;
            case MATCH_TYPE_NAME:
                //规则2、通过物料分类编码+商品名称
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByType(originalBillObj, entrybillObj.getString("materialtype.number"), entrybillObj.getString("materialtype.name"));
                break;
            case MATCH_TYPE_SOURCE:
                //规则3、通过物料分类编码
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByType(originalBillObj, entrybillObj.getString("materialtype.number"), entrybillObj.getString("materialtype.name"));
                if (goodsInfo != null) {
                    entrybillObj.set("goodsname", entrybillObj.getString("materialtype.name"));
                }
                break;
            case MATCH_EXPENSE_ITEM:
                //通过费用项目匹配
                String expenseItemNumber = entrybillObj.getString("expenseitem.number");
                // Because spbm is overwritten here, the unmatched message reports the expense item
                // number instead of the row's original code.
                spbm = expenseItemNumber;
                String expenseItemName = entrybillObj.getString("expenseitem.name");
                if (isLogPushDetail) {
                    LOG.info(String.format("MaterialToGoodsInfoHelp getGoodByExpenseItem bill:%s code:%s name:%s", SerializationUtils.toJsonString(originalBillObj), expenseItemNumber, expenseItemName));
                }
                goodsInfo = MaterialToGoodsInfoHelp2.getGoodByExpenseItem(originalBillObj, expenseItemNumber, expenseItemName);
                break;
            // A rule with no case of its own leaves goodsInfo null and so takes the unmatched
            // path.
            default:
                break;
        }
        stopWatch.stop();
        if (null != goodsInfo) {
            UnitConversionConfig unitConversionConfig = new UnitConversionConfig();
            // Without configuration, every goods field is copied unconditionally and the unit is
            // always converted to the goods unit. Here spbm comes from getNumber, whereas
            // setItemByGoodsInfo uses getGoodsCode.
            if (null == configDTO) {
                //无配置时，按商品信息默认带出
                entrybillObj.set("spbm", StringUtils.trimToEmpty(goodsInfo.getNumber()));
                entrybillObj.set("goodsname", StringUtils.trimToEmpty(goodsInfo.getGoodsName()));
                entrybillObj.set("origoodsname", entrybillObj.get("goodsname"));
                entrybillObj.set("goodscode", StringUtils.trimToEmpty(goodsInfo.getTaxCode().getString("mergecode")));
                entrybillObj.set("taxratecodeid", goodsInfo.getTaxCode());
                entrybillObj.set("goodsid", goodsInfo.getPkValue());
                entrybillObj.set("goodssimplename", goodsInfo.getTaxCode().getString("simplename"));
                entrybillObj.set("policylogo", goodsInfo.getPrivilegeFlag());
                entrybillObj.set("policycontants", goodsInfo.getPrivilegeType());

                unitConversionConfig.setUnitToGoodsInfo(Boolean.TRUE);
            } else {
                setItemByGoodsInfo(entrybillObj, goodsInfo, configDTO);

                // With configuration, conversion targets the goods unit only for unit code "1".
                // Code "2" leaves this false, even when setItemByGoodsInfo has just copied a
                // non-blank goods unit onto the row.
                unitConversionConfig.setUnitToGoodsInfo(FROM_GOODS_INFO.equals(configDTO.getUnit()));
            }
            unitConversionConfig.setMatchRulesType(matchRulesEnum.getCode());
            unitConversionConfig.setPrecision(precision);
            unitConversionConfig.setFromPricePricision(pricePrecision);
            // The builder travels inside the conversion config to setUnitConversion, and its
            // content is logged afterwards only when isLogPushDetail is set.
            StringBuilder builder = new StringBuilder("unitExchange：");
            unitConversionConfig.setBuilder(builder);
            MaterialToGoodsInfoHelp2.setUnitConversion(unitConversionConfig, goodsInfo, entrybillObj);
            if (isLogPushDetail) {
                LOG.info(builder.toString());
            }
        } else {
            if (isLogPushDetail) {
                LOG.info(String.format("FiBill2OriginalBillCommonUtil setDetailTax spbm:[%s], name:[%s] ,matchRules:[%s]", spbm, name, matchRulesEnum.getValue()));
            }
            // The returned text names the unmatched code and goods name. An empty string is
            // returned both on a match and when matching is not forced.
            if (isForceGoodsMatch) {
                return String.format(ResManager.loadKDString("编码[%1$s]，名称[%2$s]", "FiBill2OriginalBillCommonUtil_0", "imc-sim-mservice", new Object[0]), spbm, entrybillObj.getString("goodsname"));
            }
        }
        return "";
    }

    /**
     * 商品信息带出
     *
     * @param entrybillObj 明细信息
     * @param goodsInfoVo  商品信息
     * @param configDTO    配置
     */
    private static void setItemByGoodsInfo(DynamicObject entrybillObj, GoodsInfoVo goodsInfoVo, GoodsInfoBotpConfigDTO configDTO) {
        // spbm and goodsid are written before the configuration is examined, so they are always
        // replaced by the goods values.
        entrybillObj.set("spbm", StringUtils.trimToEmpty(goodsInfoVo.getGoodsCode()));
        entrybillObj.set("goodsid", goodsInfoVo.getPkValue());
        String rowType = entrybillObj.getString("rowtype");
        if (null == configDTO) {
            LOG.info("FiBill2OriginalBillCommonUtil setItemByGoodsInfo is null run defulat");
            return;
        }
        // The tax code, its simple name and its merge code move together and are copied only for
        // code "1"; unlike the other fields, they have no "2" branch.
        if (FROM_GOODS_INFO.equals(configDTO.getGoodsCode())) {
            entrybillObj.set("taxratecodeid", goodsInfoVo.getTaxCode());
            entrybillObj.set("goodssimplename", goodsInfoVo.getTaxCode().getString("simplename"));
            entrybillObj.set("goodscode", StringUtils.trimToEmpty(goodsInfoVo.getTaxCode().getString("mergecode")));
        }
        // Code "1" copies the name even when it is blank (trimmed to empty). Code "2" copies only
        // a non-blank name, and any other code keeps the row's own name.
        if (FROM_GOODS_INFO.equals(configDTO.getGoodsName())) {
            entrybillObj.set("goodsname", StringUtils.trimToEmpty(goodsInfoVo.getGoodsName()));
        } else if ("2".equals(configDTO.getGoodsName()) && StringUtils.isNotBlank(goodsInfoVo.getGoodsName())) {
            entrybillObj.set("goodsname", StringUtils.trimToEmpty(goodsInfoVo.getGoodsName()));
        }
        // origoodsname is re-synced after the name choice, so it equals goodsname whichever branch
        // ran.
        entrybillObj.set("origoodsname", entrybillObj.get("goodsname"));
        if (FROM_GOODS_INFO.equals(configDTO.getSpecification())) {
            // Specification and unit are taken only for rows whose rowtype is "2" (see isNormal).
            // Other row types keep their own values under either code.
            if (isNormal(rowType)) {
                entrybillObj.set("specification", StringUtils.trimToEmpty(goodsInfoVo.getSpecifications()));
            }
        } else if ("2".equals(configDTO.getSpecification()) && StringUtils.isNotBlank(goodsInfoVo.getSpecifications()) && isNormal(rowType)) {
            entrybillObj.set("specification", StringUtils.trimToEmpty(goodsInfoVo.getSpecifications()));
        }
        // orispecification mirrors the final specification in the same way origoodsname mirrors
        // goodsname.
        entrybillObj.set("orispecification", entrybillObj.get("specification"));
        if (FROM_GOODS_INFO.equals(configDTO.getUnit())) {
            if (isNormal(rowType)) {
                entrybillObj.set("unit", StringUtils.trimToEmpty(goodsInfoVo.getUnit()));
            }
        } else if ("2".equals(configDTO.getUnit()) && StringUtils.isNotBlank(goodsInfoVo.getUnit()) && isNormal(rowType)) {
            entrybillObj.set("unit", StringUtils.trimToEmpty(goodsInfoVo.getUnit()));
        }

        // The policy flag and policy content follow the same "1"/"2" rule, but they apply to every
        // row type and are copied without trimming.
        if (FROM_GOODS_INFO.equals(configDTO.getPolicyLogo())) {
            entrybillObj.set("policylogo", goodsInfoVo.getPrivilegeFlag());
        } else if ("2".equals(configDTO.getPolicyLogo()) && StringUtils.isNotBlank(goodsInfoVo.getPrivilegeFlag())) {
            entrybillObj.set("policylogo", goodsInfoVo.getPrivilegeFlag());
        }

        if (FROM_GOODS_INFO.equals(configDTO.getPolicyContants())) {
            entrybillObj.set("policycontants", goodsInfoVo.getPrivilegeType());
        } else if ("2".equals(configDTO.getPolicyContants()) && StringUtils.isNotBlank(goodsInfoVo.getPrivilegeType())) {
            entrybillObj.set("policycontants", goodsInfoVo.getPrivilegeType());
        }
    }

    /**
     * 设置单据固定值
     *
     * @param targetEntity 单据
     */
    public static void setConstantData(DynamicObject targetEntity) {
        //设置确认状态
        targetEntity.set("confirmstate", "0");
        //设置有效状态
        targetEntity.set("validstate", "0");
        //设置拆分状态
        targetEntity.set("split", "1");
        //设置单据优先级
        targetEntity.set("priority", "0");
        //设置征税方式
        if (StringUtils.isBlank(targetEntity.get("taxationstyle"))) {
            targetEntity.set("taxationstyle", "0");
        }
        //单据来源
        targetEntity.set("billsource", "3");
        // The split/merge flag, business type and taxation style are defaults only, so an existing
        // non-blank value is kept. The status, source and priority fields above are always
        // overwritten.
        if(StringUtils.isBlank(targetEntity.get("splitormergeflag"))) {
            targetEntity.set("splitormergeflag","0");
        }
        if (StringUtils.isBlank(targetEntity.get("biztype"))) {
            targetEntity.set("biztype", "01");
        }
        //价税合计为负时单据属性为-1
        BigDecimal totalAmount = targetEntity.getBigDecimal("totalamount");
        String billProperties = "1";
        // The sign is checked as zero compared with the total: a total of -5.00 gives "-1", while
        // 0 and any positive total give "1".
        if (BigDecimal.ZERO.compareTo(totalAmount) > 0) {
            billProperties = "-1";
        }
        targetEntity.set("billproperties", billProperties);

    }

    /**
     * 判断增值税电子发票 0-否 1-是
     *
     * @param targetEntity 单据
     */
    public static void setElePaperLable(DynamicObject targetEntity) {
        String invoiceTypeNo = targetEntity.getString("invoicetype");
        String orgtaxno = targetEntity.getString("salertaxno");
        // The flag is only ever set to "1". When elePaperSetValue returns false, the existing
        // iselepaper value is left unchanged rather than reset to "0".
        boolean isEle = AllEleAuthHelper.elePaperSetValue(orgtaxno, invoiceTypeNo);
        if (isEle) {
            targetEntity.set("iselepaper", "1");
        }
    }

    /**
     * Only row type "2" counts as normal. Specification and unit copying in setItemByGoodsInfo
     * depend on it.
     */
    private static boolean isNormal(String rowType) {
        return "2".equals(rowType);
    }
}
