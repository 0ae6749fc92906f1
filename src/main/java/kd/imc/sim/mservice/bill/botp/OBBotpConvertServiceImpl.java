/*
 * Converts original bills pushed through BOTP into invoice-ready bills by rewriting the given
 * DynamicObjects in place: line amounts, goods matching, buyer, seller, drawer, remark, device
 * number and the electronic-paper flag. The public entry points group bills by orgid and pass each
 * group to originalBillBotpConvertBatch. That method validates the organisation and bulk-loads
 * materials, multi-units, buyer titles, seller addresses, remark rules and drawer strategies once.
 * It then takes every bill through a fixed sequence of matching steps, where later steps read
 * fields written by earlier ones. Per-batch lookups are shared through CacheHelper keys built from
 * the batch number, and the MaterialInfoUtil cache is cleared in a finally block after each batch.
 */
package kd.imc.sim.mservice.bill.botp;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.enums.CacheKeyEnum;
import kd.imc.bdm.common.helper.BotpHelper;
import kd.imc.bdm.common.helper.CurrencyHelper;
import kd.imc.bdm.common.helper.DrawerStrategyHelper;
import kd.imc.bdm.common.helper.EquipmentHelper;
import kd.imc.bdm.common.helper.ImcBaseDataHelper;
import kd.imc.bdm.common.helper.OrgHelper;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.CacheHelper;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.ImcConfigUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.MaterialInfoUtil;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.TaxUtils;
import kd.imc.bdm.common.util.UUID;
import kd.imc.sim.common.constant.InvoiceConstant;
import kd.imc.sim.common.dto.goodsinfo.GoodsInfoBotpConfigDTO;
import kd.imc.sim.common.helper.InvTitleMatchHelper;
import kd.imc.sim.common.helper.MaterialToGoodsInfoHelp2;
import kd.imc.sim.common.helper.issueinvoice.UnitPriceHelper;
import kd.imc.sim.common.utils.TaxCalcUtil;
import kd.imc.sim.formplugin.bill.botp.MatchRulesEnum;
import kd.imc.sim.formplugin.match.BillMatchHelper;
import kd.imc.sim.mservice.bill.botp.util.FiBill2OriginalBillCommonUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.StopWatch;

/**
 * Holds no instance fields, so per-call state lives only in local variables and in the CacheHelper
 * entries keyed by batch number and organisation.
 */
public class OBBotpConvertServiceImpl implements BotpConvertService {
    private static Log LOGGER = LogFactory.getLog(OBBotpConvertServiceImpl.class);
    /**
     * When one section of the parsed GoodsInfoBotpConfigDTO (goods, buyer, saler, drawer or remark
     * config) equals this value, that matching step is skipped for the bill; a null DTO enables
     * every step.
     */
    private static final String NOT_MATCH = "8";
    /**
     * Compared case-insensitively with the DTO's emptyPrice value; when equal, calculate clears
     * prices and quantities on each row through emptyPriceAndNum.
     */
    private static final String EMPTY_PRICE = "y";
    /**
     * String flags stored by isExpenseBillExist; a cached value that is neither of these two is
     * treated as a miss, so the bill-type query runs again.
     */
    private static final String TRUE_CACHE = "1";
    private static final String FALSE_CACHE = "0";


    /**
     * Converts every bill in place, one organisation group at a time, and returns the same bill
     * objects keyed by billno. A null or empty list is rejected before any work is done. An
     * exception from one group stops the groups not yet processed, but groups already converted
     * keep their changes.
     */
    public Map<Object, DynamicObject> originalBillsBotpConvert(List<DynamicObject> originalBills) {
        if (CollectionUtils.isEmpty(originalBills)) {
            throw new KDBizException(ResManager.loadKDString("botp下推单据不能为空", "OBBotpConvertServiceImpl_0",
                    "imc-sim-mservice", new Object[0]));
        }
        // 根据组织分组
        Map<Long, List<DynamicObject>> orgBills = originalBills.stream().collect(Collectors.groupingBy(k -> DynamicObjectUtil.getDynamicObjectLongValue(k.get("orgid"))));
        orgBills.forEach((orgId, bills) -> {
            // Each group gets its own random batch number, so the batch-scoped cache keys used by
            // setDefaultDev and isExpenseBillExist never mix two organisations in one call.
            originalBillBotpConvertBatch(orgId, bills, "OBBotpConvert" + UUID.randomUUID());
        });


        // Duplicate billno values keep the later bill: two bills both numbered X produce a single
        // entry, X mapped to the second.
        return originalBills.stream()
                .collect(Collectors.toMap(k -> k.getString("billno"), v -> v, (v1, v2) -> v2));
    }

    /**
     * Single-bill variant of the batch conversion: it wraps the bill in a mutable list, uses
     * UUID.next() as the batch number and returns the same instance after it has been changed in
     * place.
     */
    public DynamicObject originalBillBotpConvert(DynamicObject originalBill) {
        List<DynamicObject> bills = new ArrayList<>(Collections.singletonList(originalBill));
        originalBillBotpConvertBatch(DynamicObjectUtil.getDynamicObjectLongValue(originalBill.get("orgid")), bills, UUID.next());
        return originalBill;
    }


    /**
     * Requires a non-empty list of bills that all belong to orgId. It throws on an empty list, a
     * zero org id, an org missing from bdm_org, or an org without epinfo. After that it loads
     * shared data once, then processes the bills one after another. An exception thrown for one
     * bill leaves the earlier bills changed and the later ones untouched.
     */
    private void originalBillBotpConvertBatch(Long orgId, List<DynamicObject> bills, String batchNo) {
        try {
            if (CollectionUtils.isEmpty(bills)) {
                throw new KDBizException(ResManager.loadKDString("botp下推参数为空", "OBBotpConvertServiceImpl_1",
                        "imc-sim-mservice", new Object[0]));
            }

            // A zero id is rejected before any database lookup.
            if (orgId == 0L) {
                throw new KDBizException(ResManager.loadKDString("下推数据没有组织，请先配置组织", "OBBotpConvertServiceImpl_2",
                        "imc-sim-mservice", new Object[0]));

            }

            // Only epinfo is loaded. Its number and name later become salertaxno and salername,
            // and its number also selects the seller invoice settings.
            DynamicObject org =
                    BusinessDataServiceHelper.loadSingle("bdm_org", "epinfo", new QFilter("id", "=", orgId).toArray());
            if (org == null) {
                throw new KDBizException(ResManager.loadKDString("下推的组织在发票云没有引入，请先引入", "OBBotpConvertServiceImpl_3",
                        "imc-sim-mservice", new Object[0]));
            }
            DynamicObject epInfo = org.getDynamicObject("epinfo");
            if (epInfo == null) {
                throw new KDBizException(
                        ResManager.loadKDString(
                                "下推的组织还未完善企业名称、税号等信息，请先到“发票云-基础资料-企业管理”完善资料",
                                "OBBotpConvertServiceImpl_4",
                                "imc-sim-mservice",
                                new Object[0]
                        )
                );
            }
            BillMatchHelper billMatchHelper = new BillMatchHelper();
            // getTime reports the time elapsed since start, so each logged figure is a running
            // total rather than the cost of one step.
            StopWatch stopWatch = new StopWatch();
            stopWatch.start();
            // 是否需要重新计算三个金额
            // true:需要重新计算
            // false:不需要重新计算
            boolean needCalcute = BotpHelper.needReCalAmount();
            List<BillVo> billList = new ArrayList<>(bills.size());
            List<String> custNameList = new ArrayList<>(bills.size());
            Set<Long> materialIdSet = new HashSet<>(bills.size());
            // Stays true only while every bill has billcomplete "1"; a single incomplete bill
            // makes the goods-info lookup run for the whole list.
            boolean isAllComplete = true;

            // 购买方纳税人识别号为客户/供应商主键时，替换为对应的税号
            dealBuyerTaxNo(bills);

            for (DynamicObject bill : bills) {
                // The full bill JSON is logged unless the JSON_LOG setting equals its default
                // value.
                if (!CacheKeyEnum.JSON_LOG.getDefaultValue().equals(ImcConfigUtil.getValue(CacheKeyEnum.JSON_LOG))) {
                    LOGGER.info(
                            String.format(
                                    "billNo:%s,originalBillBotpConvertJson:%s",
                                    bill.getString("billno"),
                                    SerializationUtils.toJsonString(bill)
                            )
                    );
                }
                // The BillVo copy is taken before row renumbering and all later changes; it is
                // only passed to the material-type and goods-info lookups.
                billList.add(DynamicObjectUtil.dynamicObject2Bean(BillVo.class, bill));
                DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
                // Rows are renumbered consecutively from the first row's seq: rows with seq 5, 9,
                // 12 become 5, 6, 7.
                long seq = 0;
                for (int i = 0; i < items.size(); i++) {
                    DynamicObject item = items.get(i);
                    // The material id of every row is collected, including rows without a
                    // material, for the bulk material and multi-unit queries.
                    materialIdSet.add(DynamicObjectUtil.getDynamicObjectLongValue(item.get("materielfield")));
                    if (i == 0) {
                        seq = item.getLong("seq");
                    }
                    item.set("seq", seq++);
                }
                custNameList.add(bill.getString("customname"));
                isAllComplete = isAllComplete && "1".equals(bill.getString("billcomplete"));
            }
            // Filled by initMaterialMap and read by setUnitExchangeRate; it is cleared to null
            // once the exchange rates are set.
            HashMap<Long, List<DynamicObject>> multiUnitMap = new HashMap<>();
            initMaterialMap(materialIdSet, multiUnitMap);
            // Besides returning the name:number lookup used for row material types, this call
            // writes material types into the BillVo details as a side effect.
            Map<String, DynamicObject> materialTypeMap = getMaterialTypeMap(materialIdSet, billList);
            stopWatch.split();
            LOGGER.info(String.format("botp查询物料耗时[%s]ms", stopWatch.getTime()));
            if (!isAllComplete) {
                // Runs only when at least one bill is incomplete, and receives every BillVo,
                // complete ones included.
                MaterialToGoodsInfoHelp2.instanceMaterialInfoUtilByBillList2(billList, orgId, true);
                stopWatch.split();
                LOGGER.info(String.format("botp查询开票项耗时[%s]ms", stopWatch.getTime()));
            }
            // Keyed by customer name, matching the customname read from each bill during buyer
            // matching.
            Map<String, DynamicObject> buyerInfoMap = getBuyerInfoMap(custNameList, orgId);
            stopWatch.split();
            LOGGER.info(String.format("botp查询购方耗时[%s]ms", stopWatch.getTime()));
            // Seller invoice settings are looked up by the epinfo number, which is the same value
            // later written to salertaxno.
            DynamicObject[] invoiceAddr = getInvoiceAddrArr(epInfo.getString("number"));
            stopWatch.split();
            LOGGER.info(String.format("botp查询销方地址电话耗时[%s]ms", stopWatch.getTime()));
            DynamicObject[] remarkArr = billMatchHelper.getRemarkArr(orgId);
            Map<Object, List<DynamicObject>> remarkSchemeMap = billMatchHelper.getRemarkSchemeMap(remarkArr);
            stopWatch.split();
            LOGGER.info(String.format("botp查询备注耗时[%s]ms", stopWatch.getTime()));
            DynamicObject[] drawerStrategyArr = DrawerStrategyHelper.queryDrawerStrategyByOrg(orgId);
            // An unsaved fallback strategy with a fixed drawerstrategy value; it is handed to
            // matchDrawer alongside the org's strategies.
            DynamicObject defaultDrawerStrategy = BusinessDataServiceHelper.newDynamicObject("bdm_drawer_strategy");
            defaultDrawerStrategy.set("drawerstrategy", "1,1,1");
            stopWatch.split();
            LOGGER.info(String.format("botp查询开票人耗时[%s]ms", stopWatch.getTime()));
            // Maps seller tax numbers to a flag; only the value "1" marks a paper-invoice bill as
            // iselepaper.
            Map<String, String> elePaperTaxNoMap = ImcConfigUtil.getValue("elePaperInvoice");
            // Split and merge rules are matched for all bills before any per-bill processing, so
            // the later steps see their result.
            billMatchHelper.matchSplitOrMergeRule(orgId, bills, "2"); // 拆分合并一开始进行匹配
            stopWatch.split(); // 记录耗时
            LOGGER.info(String.format("botp拆分合并规则匹配耗时[%s]ms", stopWatch.getTime()));
            // Exchange rates are set for every bill before any amount calculation runs.
            for (DynamicObject bill : bills) {
                setUnitExchangeRate(bill, multiUnitMap);
            }
            multiUnitMap = null;
            boolean isLogPushDetail = "1".equals(ImcConfigUtil.getValue(CacheKeyEnum.LOG_BOTP_DETAIL));
            for (DynamicObject bill : bills) {
                // Starts as the bill's botptype; getMatchRules may switch it to the expense-item
                // rule and also write that back to the bill.
                String matchRules = bill.getString("botptype");
                // A malformed botpparamconfig throws here and aborts the remaining bills in the
                // batch.
                GoodsInfoBotpConfigDTO botpConfigDTO = getGoodsInfoBotpConfigDTO(bill);
                setConstantData(bill);
                // Goods matching runs unless the config explicitly sets the goods section to
                // NOT_MATCH; the buyer, saler, drawer and remark checks below follow the same
                // pattern.
                boolean isGoodsMatch = null == botpConfigDTO || !NOT_MATCH.equals(botpConfigDTO.getGoodsConfig());
                // Complete bills skip amount recalculation, rule derivation and row tax matching,
                // but they still go through every later step.
                if (!"1".equals(bill.getString("billcomplete"))) {
                    // 需要重新计算三个金额：总金额（价税合计）、总税额、总不含税金额
                    if (needCalcute) {
                        calculate(bill, botpConfigDTO);
                    } else {
                        // 不需要重新计算三个金额，但需要更新合并合计金额
                        onlyCalculateCombineAmount(bill);
                    }
                    // The rule is derived after the amounts are recalculated and before rows are
                    // matched, because setDetailTax depends on it.
                    matchRules = getMatchRules(bill, matchRules, batchNo);
                    if (isGoodsMatch) {
                        DynamicObject fromCurr = bill.getDynamicObject("fromcurr");
                        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
                        // Without fromcurr, amounts are rounded to 2 decimals and prices to 8;
                        // otherwise the currency's own precisions apply.
                        int precision = 2;
                        int pricePrecision = 8;
                        if (null != fromCurr) {
                            precision = fromCurr.getInt("amtprecision");
                            pricePrecision = fromCurr.getInt("priceprecision");
                        }
                        List<String> errMsgList = Lists.newArrayListWithCapacity(items.size());
                        for (int i = 0; i < items.size(); i++) {
                            DynamicObject item = items.get(i);
                            String itemName = item.getString("origoodsname");
                            String number = item.getString("spbm");
                            // Uses the same name:number key as getMaterialTypeMap. Unlike the
                            // BillVo lookup, there is no fallback to the goods code alone, so a
                            // row whose name differs from the material name gets no materialtype
                            // here.
                            DynamicObject materialDO = materialTypeMap.get(itemName + ":" + number);
                            if (Objects.nonNull(materialDO)) {
                                if (isLogPushDetail) {
                                    LOGGER.info(String.format(
                                            "OBBotpConvertServiceImpl originalBillBotpConvert goodsname:%s, " +
                                                    "goodscode:%s,materialDO:%s",
                                            itemName,
                                            item.getString("spbm"),
                                            SerializationUtils
                                                    .toJsonString(materialDO)
                                    ));
                                }
                                item.set("materialtype", materialDO.getDynamicObject("group"));
                            }
                            // Only messages from rowtype "2" rows are collected; a message
                            // returned for any other row is dropped.
                            String msg = FiBill2OriginalBillCommonUtil.setDetailTax(bill, item, matchRules,
                                    botpConfigDTO, precision, pricePrecision, isLogPushDetail);
                            if (StringUtils.isNotBlank(msg) && "2".equals(item.getString("rowtype"))) {
                                errMsgList.add(msg);
                            }
                            // 首行且特殊票种为空时，按商品编码设置特殊票种
                            if (i == 0 && StringUtils.isBlank(bill.getString("specialtype"))) {
                                boolean isTobaccoGoods = TaxUtils.isTobaccoGoods(item.getString("goodscode"));
                                if (isTobaccoGoods) {
                                    bill.set("specialtype", "11");
                                } else {
                                    // 重置成默认值
                                    bill.set("specialtype", "00");
                                }
                            }
                        }
                        // All unmatched rows of the bill are reported together in a single
                        // exception, with duplicate messages removed and one message per line. The
                        // exception aborts the rest of the batch.
                        if (!CollectionUtils.isEmpty(errMsgList)) {
                            throw new KDBizException(
                                    String.format(
                                            ResManager.loadKDString(
                                                    "以下物料/费用项目未配置发票云开票项，匹配类型[%1$s]，请前往[发票云] -[基础资料] " +
                                                            "-[开票项管理] 配置%2$s%3$s",
                                                    "OBBotpConvertServiceImpl_5",
                                                    "imc-sim-mservice",
                                                    new Object[0]
                                            ),
                                            MatchRulesEnum.getValueByCode(matchRules).getValue(),
                                            System.lineSeparator(),
                                            errMsgList.stream().distinct()
                                                    .collect(Collectors.joining(System.lineSeparator()))
                                    )
                            );
                        }
                    }
                }

                // Runs for complete and incomplete bills alike, using the bill's systemsource.
                BotpHelper.dealBillPushFields(bill, BotpHelper.isFromArFiOrArInv(bill.getString("systemsource")));
                // matchRules may have been changed by getMatchRules above, so a bill switched to
                // the expense-item rule gets producttype "3".
                if (MatchRulesEnum.MATCH_EXPENSE_ITEM.getCode().equals(matchRules)) {
                    bill.set("producttype", "3");
                } else {
                    bill.set("producttype", "2");
                }
                String systemSource = bill.getString("systemsource");
                boolean isBuyerMatch = null == botpConfigDTO || !NOT_MATCH.equals(botpConfigDTO.getBuyerConfig());
                // Bills from the two OCPOS sale-order sources skip buyer matching entirely, as
                // they do drawer matching below.
                if (isNeedMatch(systemSource) && isBuyerMatch) {
                    // Buyers with buyerproperty "1" are matched as persons; every other bill is
                    // looked up by customname in buyerInfoMap.
                    if (StringUtils.equals(bill.getString("buyerproperty"), "1")) {
                        // Person matching only runs when checkBuyerInfoByPerson returns false for
                        // the bill's current buyer data.
                        if (!InvTitleMatchHelper.checkBuyerInfoByPerson(bill)) {
                            LOGGER.info("OBBotp推单匹配个人信息...");

                            FiBill2OriginalBillCommonUtil.setBuyerInfoForPerson(orgId, bill.getString("customname"),
                                    bill, new BillVo());
                        }
                    } else {
                        DynamicObject buyer = buyerInfoMap.get(bill.getString("customname"));
                        if (buyer != null) {
                            bill.set("buyername", buyer.getString("name"));
                            bill.set("buyertaxno", buyer.getString("taxno"));
                            // Phone and email are saved before matchBuyerAddrAndBank and restored
                            // after it, so non-blank values already on the bill take precedence
                            // over those from the title.
                            String buyerEmail = bill.getString("buyeremail");
                            String buyerPhone = bill.getString("buyerphone");
                            billMatchHelper.matchBuyerAddrAndBank(bill, buyer.getDynamicObjectCollection("items"));
                            if (StringUtils.isNotBlank(buyerPhone)) {
                                bill.set("buyerphone", buyerPhone);
                            }
                            if (StringUtils.isNotBlank(buyerEmail)) {
                                bill.set("buyeremail", buyerEmail);
                            }
                            // A blank buyerproperty is derived from the matched tax number: "0"
                            // when one is present, "1" when it is blank.
                            if (StringUtils.isBlank(bill.getString("buyerproperty"))) {
                                // 购方属性为空
                                if (StringUtils.isNotBlank(bill.getString("buyertaxno"))) {
                                    bill.set("buyerproperty", "0");// 企业
                                } else {
                                    bill.set("buyerproperty", "1");// 个人
                                }
                            }
                        }
                    }
                }

                // Seller data always comes from the org's epinfo, whatever the system source,
                // unless saler matching is disabled.
                boolean isSalerMatch = null == botpConfigDTO || !NOT_MATCH.equals(botpConfigDTO.getSalerConfig());
                if (isSalerMatch) {
                    bill.set("salertaxno", epInfo.get("number"));
                    bill.set("salername", epInfo.get("name"));
                    billMatchHelper.matchSalerAddrAndBank(bill, invoiceAddr);
                }

                // 设置默认盘号
                setDefaultDev(bill, orgId, batchNo);
                boolean isDrawerMatch = null == botpConfigDTO || !NOT_MATCH.equals(botpConfigDTO.getDrawerConfig());
                if (isNeedMatch(systemSource) && isDrawerMatch) {
                    // Values already present on the bill are kept; matchDrawer only fills drawer,
                    // payee or reviewer where they were blank.
                    String drawer = bill.getString("drawer");
                    String payee = bill.getString("payee");
                    String reviewer = bill.getString("reviewer");
                    billMatchHelper.matchDrawer(bill, drawerStrategyArr, defaultDrawerStrategy);
                    if (StringUtils.isNotBlank(drawer)) {
                        bill.set("drawer", drawer);
                    }
                    if (StringUtils.isNotBlank(payee)) {
                        bill.set("payee", payee);
                    }
                    if (StringUtils.isNotBlank(reviewer)) {
                        bill.set("reviewer", reviewer);
                    }
                }

                // Remark rules are applied only when the org has at least one rule and remark
                // matching is not disabled.
                if (remarkArr.length != 0 && (null == botpConfigDTO || !NOT_MATCH.equals(botpConfigDTO.getRemarkConfig()))) {
                    // 处理备注规则
                    billMatchHelper.matchRemark(bill, remarkArr, remarkSchemeMap);
                }

                // The flag is always written: "1" only for paper invoice types whose seller tax
                // number is flagged "1" in the elePaperInvoice setting, otherwise "0".
                if (InvoiceUtils.isPaperInvoice(bill.getString("invoicetype")) && "1".equals(elePaperTaxNoMap.get(bill.getString("salertaxno")))) {
                    bill.set("iselepaper", "1");
                } else {
                    bill.set("iselepaper", "0");
                }
            }
            stopWatch.stop();
            LOGGER.info(String.format("botp查询匹配总耗时:[%s]ms", stopWatch.getTime()));
        } finally {
            // 清理物料、计量单位缓存
            MaterialInfoUtil.clear();
        }
    }

    /**
     * 购买方纳税人识别号为客户/供应商主键时，替换为对应的税号
     *
     * @param bills
     */
    private void dealBuyerTaxNo(List<DynamicObject> bills) {
        // Any failure in this method is swallowed, so the bills may be left only partly updated
        // and processing continues. Only buyertaxno values that parse as a long are treated as
        // keys; every other value is left untouched.
        try {
            HashSet<Long> buyerPks = new HashSet<>();
            for (DynamicObject bill : bills) {
                String buyerTaxNo = bill.getString("buyertaxno");
                try {
                    // A value such as "12345" is looked up as a key; a value containing letters
                    // fails to parse and is skipped. An all-digit value with no matching customer,
                    // supplier or user stays as it is.
                    long pk = Long.parseLong(buyerTaxNo);
                    buyerPks.add(pk);
                } catch (Exception ignored) {
                }
            }
            if (buyerPks.size() == 0) {
                LOGGER.info("pkTaxNoMapSize:0");
                return;
            }
            HashMap<String, String> pkTaxNoMap = new HashMap<>();
            getPkTaxNoMap(buyerPks, pkTaxNoMap);
            LOGGER.info("pkTaxNoMap" + JSONObject.toJSONString(pkTaxNoMap));
            for (DynamicObject bill : bills) {
                String buyerTaxNo = bill.getString("buyertaxno");
                // Map keys are String.valueOf of the parsed long, so "0123" parses to 123, is
                // looked up as "123", and is not replaced because the raw string differs.
                if (pkTaxNoMap.containsKey(buyerTaxNo)) {
                    // The mapped value can be null (a user key, or a partner without any tax
                    // number), in which case buyertaxno is cleared.
                    bill.set("buyertaxno", pkTaxNoMap.get(buyerTaxNo));
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Keys are resolved in order through customers, then suppliers, then users, and each step only
     * sees keys not yet present in the map. A key mapped to null still counts as resolved and is
     * not queried again.
     */
    private void getPkTaxNoMap(HashSet<Long> buyerPks, HashMap<String, String> pkTaxNoMap) {
        // 1.查客户税号
        queryFromCustomers(buyerPks, pkTaxNoMap);
        // 查询过主键就不用再查了
        Set<Long> filterdSet = buyerPks.stream().filter(o -> !pkTaxNoMap.containsKey(String.valueOf(o)))
                .collect(Collectors.toSet());
        // Every key was already found among customers, so the supplier and user queries are
        // skipped.
        if (filterdSet.size() == 0) {
            return;
        }

        // 2.查供应商税号
        queryFromSupplier(pkTaxNoMap, filterdSet);
        // Recomputed after the supplier query; queryFromUsers does its own empty check.
        filterdSet = buyerPks.stream().filter(o -> !pkTaxNoMap.containsKey(String.valueOf(o)))
                .collect(Collectors.toSet());

        // 3.查用户主数据
        queryFromUsers(pkTaxNoMap, filterdSet);
    }

    /**
     * A key that belongs to a bos_user is mapped to null, which makes dealBuyerTaxNo clear that
     * bill's buyertaxno.
     */
    private void queryFromUsers(HashMap<String, String> pkTaxNoMap, Set<Long> filterdSet) {
        if (filterdSet.size() > 0) {
            Map<Object, DynamicObject> users = BusinessDataServiceHelper.loadFromCache("bos_user", "id",
                    new QFilter("id", "in", filterdSet).toArray());
            for (Map.Entry<Object, DynamicObject> entry : users.entrySet()) {
                pkTaxNoMap.put(String.valueOf(entry.getKey()), null);
            }
        }
    }

    /**
     * For each customer found, the tax number comes from its invoicecustomerid customer when one
     * is set, otherwise from the customer itself. tx_register_no is used first and
     * societycreditcode when it is blank. Every customer found is put into the map, with a null
     * value if neither field is available.
     */
    private void queryFromCustomers(HashSet<Long> buyerPks, HashMap<String, String> pkTaxNoMap) {
        String customerKey =
                "tx_register_no,bizpartner_address,bizpartner_phone, entry_bank, entry_bank.bankaccount,"
                        + "societycreditcode, entry_bank.bank, entry_bank.isdefault_bank,"
                        + "invoicecustomerid,type";

        // 查询客户信息
        Map<Object, DynamicObject> customers = BusinessDataServiceHelper.loadFromCache("bd_customer", customerKey,
                new QFilter("id", "in", buyerPks).toArray());
        if (customers.size() > 0) {
            for (Map.Entry<Object, DynamicObject> entry : customers.entrySet()) {
                DynamicObject customer = entry.getValue();
                DynamicObject invoiceCustomer = customer.getDynamicObject("invoicecustomerid");
                DynamicObject asstact;
                if (null == invoiceCustomer) {
                    asstact = customer;
                } else {
                    Object pkValue = invoiceCustomer.getPkValue();
                    // Reuses a customer already loaded in this query; otherwise it loads the
                    // invoice customer with one extra query per customer.
                    if (customers.containsKey(pkValue)) {
                        asstact = customers.get(pkValue);
                    } else {
                        // 查询发票客户的数据
                        Map<Object, DynamicObject> queryInvoiceCustomer = BusinessDataServiceHelper.loadFromCache(
                                "bd_customer", customerKey, new QFilter("id", "=", pkValue).toArray());
                        asstact = queryInvoiceCustomer.get(pkValue);
                    }
                }
                String txRegisterNo = null;
                if (null != asstact) {
                    txRegisterNo = asstact.getString("tx_register_no");
                    if (StringUtils.isBlank(txRegisterNo)) {
                        txRegisterNo = asstact.getString("societycreditcode");
                    }
                }
                // Stored under the string form of the loaded key, which is the form dealBuyerTaxNo
                // compares against buyertaxno.
                pkTaxNoMap.put(String.valueOf(entry.getKey()), txRegisterNo);
            }
        }
    }

    /**
     * Same resolution as queryFromCustomers but over bd_supplier, following invoicesupplierid; it
     * is only called with keys that no customer matched.
     */
    private void queryFromSupplier(HashMap<String, String> pkTaxNoMap, Set<Long> filterdSet) {
        String supplierKeys =
                "tx_register_no,bizpartner_address,bizpartner_phone, entry_bank, entry_bank.bankaccount,"
                        + "societycreditcode, entry_bank.bank, entry_bank.isdefault_bank,"
                        + "invoicesupplierid,type";

        // 查询供应商
        Map<Object, DynamicObject> suppliers = BusinessDataServiceHelper.loadFromCache("bd_supplier", supplierKeys,
                new QFilter("id", "in", filterdSet).toArray());
        if (suppliers.size() > 0) {
            for (Map.Entry<Object, DynamicObject> entry : suppliers.entrySet()) {
                DynamicObject customer = entry.getValue();
                DynamicObject invoiceCustomer = customer.getDynamicObject("invoicesupplierid");
                DynamicObject asstact;
                if (null == invoiceCustomer) {
                    asstact = customer;
                } else {
                    Object pkValue = invoiceCustomer.getPkValue();
                    if (suppliers.containsKey(pkValue)) {
                        asstact = suppliers.get(pkValue);
                    } else {
                        // 查询发票供应商的供应商信息
                        Map<Object, DynamicObject> queryInvoiceCustomer = BusinessDataServiceHelper.loadFromCache(
                                "bd_supplier", supplierKeys, new QFilter("id", "=", pkValue).toArray());
                        asstact = queryInvoiceCustomer.get(pkValue);
                    }
                }
                String txRegisterNo = null;
                if (null != asstact) {
                    txRegisterNo = asstact.getString("tx_register_no");
                    if (StringUtils.isBlank(txRegisterNo)) {
                        txRegisterNo = asstact.getString("societycreditcode");
                    }
                }
                pkTaxNoMap.put(String.valueOf(entry.getKey()), txRegisterNo);
            }
        }
    }

    /**
     * 初始化物料多计量单位,防止重复的数据
     *
     * @param materialIdSet 物料id
     * @param materialMap   物料多计量单位
     */
    private void initMaterialMap(Set<Long> materialIdSet, HashMap<Long, List<DynamicObject>> materialMap) {
        // No material ids means no multi-unit query and an empty map.
        if (materialIdSet.size() == 0) {
            return;
        }
        QFilter qFilter = new QFilter("materialid", "in", materialIdSet.toArray());
        Map<Object, DynamicObject> map = BusinessDataServiceHelper.loadFromCache("bd_multimeasureunit",
                "id,materialid,measureunitid,denominator,numerator", qFilter.toArray());
        for (Map.Entry<Object, DynamicObject> entry : map.entrySet()) {
            DynamicObject materialUnit = entry.getValue();
            // Groups the multi-unit rows by their material id, so one material can have several
            // units.
            long materialPk = materialUnit.getDynamicObject("materialid").getLong("id");
            if (!materialMap.containsKey(materialPk)) {
                materialMap.put(materialPk, new ArrayList<>());
            }
            List<DynamicObject> materialUnitlist = materialMap.get(materialPk);
            materialUnitlist.add(materialUnit);
        }
    }

    /**
     * 设置多计量单位的换算率
     *
     * @param bill        单据
     * @param materialMap 物料数据
     */
    private void setUnitExchangeRate(DynamicObject bill, HashMap<Long, List<DynamicObject>> materialMap) {
        // Rows with rowtype "1" lose their unit. Every other row gets rate 1 first, then the
        // matching multi-unit rate if one exists; modelnumrate is set to 1 on those rows in every
        // case.
        DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
        for (DynamicObject tgtEntryRow : items) {
            if ("1".equals(tgtEntryRow.getString("rowtype"))) {
                tgtEntryRow.set("unitfield", null);
            } else {
                DynamicObject unit = tgtEntryRow.getDynamicObject("unitfield");
                DynamicObject material = tgtEntryRow.getDynamicObject("materielfield");
                // Rate 1 stays in place when the row has no unit, no material, or no multi-unit
                // entry for that unit.
                tgtEntryRow.set("orimodelnumrate", 1);
                tgtEntryRow.set("CURRENTMODELNUMRATE", 1);
                if (null != unit && null != material) {
                    Object unitPk = unit.getPkValue();
                    DynamicObject matchedMeasureUnit = null;
                    // 获取物料和多MU的关系
                    matchedMeasureUnit = getMatchedMeasureUnit(materialMap, material, unitPk, matchedMeasureUnit);
                    if (null != matchedMeasureUnit) {
                        // The rate comes from MaterialInfoUtil as a string and is converted to a
                        // decimal for both fields.
                        String modelNumRate = MaterialInfoUtil.getModelNumRate(matchedMeasureUnit);
                        tgtEntryRow.set("orimodelnumrate", BigDecimalUtil.transDecimal(modelNumRate));
                        tgtEntryRow.set("CURRENTMODELNUMRATE", BigDecimalUtil.transDecimal(modelNumRate));
                    }
                }
                tgtEntryRow.set("modelnumrate", 1);
            }

        }
    }

    /**
     * 获取物料和多MU的关系
     *
     * @param materialMap                 物料多计量单位
     * @param material                    物料
     * @param unitPk                      计量单位
     * @param matchedMeasureUnit          物料多计量单位
     * @return 匹配的物料多计量单位
     */
    private DynamicObject getMatchedMeasureUnit(HashMap<Long, List<DynamicObject>> materialMap, DynamicObject material,
                                                Object unitPk, DynamicObject matchedMeasureUnit) {
        // Returns null when the material has no multi-unit rows; otherwise it returns the first
        // entry whose measureunitid primary key equals unitPk. If nothing matches, the passed-in
        // matchedMeasureUnit is returned, which the caller sets to null.
        List<DynamicObject> units = materialMap.get(material.getLong("id"));
        if (units == null) {
            return null;
        }
        for (DynamicObject materialUnit : units) {
            if (null == materialUnit) {
                continue;
            }
            DynamicObject measureUnit = materialUnit.getDynamicObject("measureunitid");
            if (null != measureUnit && measureUnit.getPkValue().equals(unitPk)) {
                matchedMeasureUnit = materialUnit;
                break;
            }
        }
        return matchedMeasureUnit;
    }

    /**
     * 不需要重新计算，不用重算总金额、总税额、总不含税金额，只更新单据明细合并合计金额
     *
     * @param originalBill botp下推原单据
     */
    private void onlyCalculateCombineAmount(DynamicObject originalBill) {
        // Requires fromcurr to be present because its amtprecision is read directly. Only discount
        // rows (rowtype "1") can have their tax and amount rewritten, and the header totals are
        // written only when at least one row changed; totalamount is never touched here.
        DynamicObjectCollection items = originalBill.getDynamicObjectCollection("sim_original_bill_item");
        // 是否有外币对值
        DynamicObject fromCurrency = originalBill.getDynamicObject("fromcurr");
        boolean isFrom = CurrencyHelper.isFrom(fromCurrency);
        int size = items.size();
        int amtPrecision = fromCurrency.getInt("amtprecision");
        boolean isNoTax = "0".equals(originalBill.getString("hsbz"));
        boolean isRecalc = false;

        BigDecimal invoiceAmount = BigDecimal.ZERO;
        BigDecimal totalTax = BigDecimal.ZERO;
        // 外币金额
        BigDecimal totalFromAmount = BigDecimal.ZERO;
        // 外币税额
        BigDecimal totalFromTax = BigDecimal.ZERO;

        for (int i = 0; i < size; i++) {
            DynamicObject item = items.get(i);
            String rowType = item.getString("rowtype");
            BigDecimal itemTaxAmount = item.getBigDecimal("taxamount");
            // Discount rows get their tax recalculated from taxamount and taxrate through
            // TaxCalcUtil. The stored values are replaced only when the stored tax differs from
            // the result by at least InvoiceConstant.DIFFF_06.
            if ("1".equals(rowType)) {

                BigDecimal tax = item.getBigDecimal("tax");

                BigDecimal calcTax = TaxCalcUtil.calTax(itemTaxAmount, BigDecimal.ZERO, item.getString("taxrate"),
                        true);

                if (tax.subtract(calcTax).abs().compareTo(InvoiceConstant.DIFFF_06) >= 0) {
                    // 明细本币金额、不含税金额、税额
                    item.set("tax", calcTax);
                    item.set("amount", itemTaxAmount.subtract(calcTax));
                    item.set("remainvalidtax", calcTax);
                    // remainvalidamount follows the new amount only when hsbz is "0".
                    if (isNoTax) {
                        item.set("remainvalidamount", item.get("amount"));
                    }
                    // 重新计算过
                    isRecalc = true;
                    // With a foreign currency, the foreign tax is recalculated the same way at the
                    // currency's amount precision, and the foreign amount is the remainder.
                    if (isFrom) {
                        BigDecimal fromTaxAmount = item.getBigDecimal("fromtaxamount");

                        BigDecimal fromTax = TaxCalcUtil.calTax(fromTaxAmount, BigDecimal.ZERO,
                                item.getString("taxrate"), true,
                                amtPrecision);

                        BigDecimal fromAmount = fromTaxAmount.subtract(fromTax);
                        item.set("fromamount", fromAmount);
                        item.set("fromtax", fromTax);
                    }
                }

                // 合并数量、合并合计金额、合并明细合计本币金额
                item.set("combinenum", BigDecimal.ZERO);
                item.set("combineamount", BigDecimal.ZERO);
                item.set("combinelocalamount", BigDecimal.ZERO);
            }

            // Read after the reset above, so discount rows pass zero and resetCombineAmount leaves
            // them unchanged.
            BigDecimal combineAmount = item.getBigDecimal("combineamount");

            // Only for bills without a foreign currency: the combine amount is checked, and
            // combinelocalamount then mirrors combineamount.
            if (!isFrom) {
                resetCombineAmount(items, size, i, item, rowType, itemTaxAmount, combineAmount);

                // 合并明细合计本币金额
                item.set("combinelocalamount", item.get("combineamount"));
            }

            // Sums run over every row, changed or not, so the header receives complete totals when
            // it is rewritten.
            invoiceAmount = invoiceAmount.add(item.getBigDecimal("amount"));
            totalTax = totalTax.add(item.getBigDecimal("tax"));
            totalFromAmount = totalFromAmount.add(item.getBigDecimal("fromamount"));
            totalFromTax = totalFromTax.add(item.getBigDecimal("fromtax"));
        }

        if (isRecalc) {
            // 本币金额
            originalBill.set("totaltax", totalTax);
            originalBill.set("surplustax", totalTax);
            originalBill.set("invoiceamount", invoiceAmount);
            originalBill.set("surplusamount", invoiceAmount);
            originalBill.set("foreigntax", totalFromTax);
            originalBill.set("foreigninvoiceamount", totalFromAmount);
            originalBill.set("foreigntotalamount", totalFromTax.add(totalFromAmount));
        }
    }

    /**
     * 获取物料类型Map
     *
     * @param materialIdSet 物料id集合
     * @param billList      billList
     * @return 物料类型Map
     */
    private Map<String, DynamicObject> getMaterialTypeMap(Set<Long> materialIdSet, List<BillVo> billList) {
        // Builds two lookups from bd_material: one by name:number and one by number alone. BillVo
        // details take their material type from the name:number match and fall back to the
        // code-only match. Only the name:number map is returned.
        QFilter idFilter = OrgHelper.getIdFilter(materialIdSet);
        Map<Object, DynamicObject> materialMap =
                BusinessDataServiceHelper.loadFromCache("bd_material", "number,name,group", idFilter.toArray());
        Map<String, DynamicObject> materialTypeMap = new HashMap<>(materialMap.size());
        Map<String, DynamicObject> materialNumberMap = new HashMap<>(materialMap.size());
        for (Map.Entry<Object, DynamicObject> entry : materialMap.entrySet()) {
            DynamicObject material = entry.getValue();
            String number = material.getString("number");
            String name = material.getString("name");
            // With duplicate keys the later material wins in both maps.
            materialTypeMap.put(name + ':' + number, material);
            materialNumberMap.put(number, material);
        }
        for (BillVo billVo : billList) {
            List<BillDetailVo> billDetailVos = billVo.getBillDetail();
            for (BillDetailVo item : billDetailVos) {
                // Example: a row named A with code 01 uses material A:01 if it exists, otherwise
                // any material numbered 01; if neither exists, its type is left unset.
                DynamicObject material = materialTypeMap.get(item.getGoodsName() + ":" + item.getGoodsCode());
                DynamicObject goodsCodeMaterial = materialNumberMap.get(item.getGoodsCode());
                if (material != null) {
                    DynamicObject group = material.getDynamicObject("group");
                    if (group != null) {
                        item.setMaterialType(group.getString("number"));
                    }
                } else {
                    if (goodsCodeMaterial != null) {
                        DynamicObject group = goodsCodeMaterial.getDynamicObject("group");
                        if (group != null) {
                            item.setMaterialType(group.getString("number"));
                        }

                    }
                }
            }
        }
        return materialTypeMap;
    }

    /**
     * 获取购方信息
     *
     * @param custNameList 购方名称
     * @param orgId        组织id
     * @return 购方信息Map
     */
    private Map<String, DynamicObject> getBuyerInfoMap(List<String> custNameList, Long orgId) {
        // 购方名称为key, 开票抬头为value
        QFilter baseDataFilter = ImcBaseDataHelper.getInvTitleFilter(orgId);
        // Two queries over the same titles: one matches the title name against the customer names,
        // the other matches the customername of any entry in the cust entries.
        QFilter epNameFilter = new QFilter("name", "in", custNameList);
        QFilter custNameQfilter = new QFilter("cust.customername", "in", custNameList);
        DynamicObject[] buyerInfoArr = BusinessDataServiceHelper.load("bdm_invice_title_strate",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_invice_title_strate", true),
                new QFilter[] {baseDataFilter, epNameFilter});
        Map<String, DynamicObject> buyerInfoMap =
                Arrays.stream(buyerInfoArr).collect(Collectors.toMap(k -> k.getString("name"), v -> v, (v1, v2) -> v1));

        DynamicObject[] buyerInfoItemArr = BusinessDataServiceHelper.load("bdm_invice_title_strate",
                PropertieUtil.getAllPropertiesSplitByComma("bdm_invice_title_strate", true),
                new QFilter[] {baseDataFilter, custNameQfilter});
        for (DynamicObject buyerInfoItem : buyerInfoItemArr) {
            DynamicObjectCollection items = buyerInfoItem.getDynamicObjectCollection("cust");
            for (DynamicObject item : items) {
                String custName = item.getString("customername");
                // A title matched by its own name is never replaced by one matched through its
                // cust entries; for example, if title T1 is named C and title T2 has a cust entry
                // C, the name C maps to T1.
                buyerInfoMap.putIfAbsent(custName, buyerInfoItem);
            }
        }
        return buyerInfoMap;
    }

    /**
     * 获取发票配置地址
     *
     * @param taxno 税号
     * @return 地址
     */
    private DynamicObject[] getInvoiceAddrArr(String taxno) {
        // Loads every invoice setting whose taxno equals the given value; the array may be empty.
        QFilter qFilter = new QFilter("taxno", "=", taxno);
        return BusinessDataServiceHelper.load("sim_invoice_setting",
                String.join(",", "taxno", "invoiceaddr", "openuserbank", "filter_tag", "ischeck", "shop_no"),
                qFilter.toArray());
    }

    /**
     * 获取匹配规则
     *
     * @param originalBill botp下推原单据
     * @param matchRules   匹配规则
     * @param batchNo      批次号
     * @return 匹配规则
     */
    private String getMatchRules(DynamicObject originalBill, String matchRules, String batchNo) {

        // These three rules are explicit choices and are returned unchanged, with no look at the
        // rows.
        if (MatchRulesEnum.DEFAULT.getCode().equals(matchRules)
                || MatchRulesEnum.MATCH_TYPE_NAME.getCode().equals(matchRules)
                || MatchRulesEnum.MATCH_TYPE_SOURCE.getCode().equals(matchRules)) {
            return matchRules;
        }

        DynamicObjectCollection items = originalBill.getDynamicObjectCollection("sim_original_bill_item");
        // With rows present, the first row decides: expense only switches to the expense-item
        // rule, material only keeps the rule. Both, neither, or an error fall through to the
        // bill-type check.
        if (items.size() > 0) {
            try {
                DynamicObject firstRow = items.get(0);

                Object expense = firstRow.get("expenseitem");
                Object material = firstRow.get("materielfield");

                if (null != expense && null == material) {

                    // 首行只有费用项目时，按费用项目匹配
                    LOGGER.info("getMatchRulesfromItem");

                    // The derived rule is also written back to botptype so later steps on the bill
                    // see it.
                    originalBill.set("botptype", MatchRulesEnum.MATCH_EXPENSE_ITEM.getCode());
                    return MatchRulesEnum.MATCH_EXPENSE_ITEM.getCode();
                } else if (null == expense && null != material) {

                    // 首行只有物料时，沿用原匹配规则
                    LOGGER.info("getMatchRulesfromItem2");
                    return matchRules;
                }
            } catch (Exception e) {
                LOGGER.error("getMatchRules" + e.getMessage(), e);
            }

        }

        // 按推送单据类型判断是否匹配费用项目
        boolean exists = isExpenseBillExist(originalBill, batchNo);
        if (exists) {
            originalBill.set("botptype", MatchRulesEnum.MATCH_EXPENSE_ITEM.getCode());
            matchRules = MatchRulesEnum.MATCH_EXPENSE_ITEM.getCode();
        }
        return matchRules;

    }

    /**
     * 判断费用项目单据是否存在
     *
     * @param originalBill botp下推原单据
     * @param batchNo      批次号
     * @return 是否存在
     */
    private boolean isExpenseBillExist(DynamicObject originalBill, String batchNo) {
        // The result is cached per batch and pushbillname for 60 seconds, so bills of the same
        // type in one batch query sim_bill_type only once.
        String pushBillName = originalBill.getString("pushbillname");
        String cacheKey = batchNo + pushBillName + "judgeItemType";
        String cacheValue = CacheHelper.get(cacheKey);
        if (StringUtils.isNotBlank(cacheValue)) {
            if (TRUE_CACHE.equalsIgnoreCase(cacheValue)) {
                return true;
            } else if (FALSE_CACHE.equalsIgnoreCase(cacheValue)) {
                return false;
            }
        }

        // True only when a sim_bill_type row has this billname and goodstype "1".
        QFilter filter = new QFilter("billname", "=", pushBillName).and("goodstype", "=", "1");
        boolean exists = QueryServiceHelper.exists("sim_bill_type", filter.toArray());
        CacheHelper.put(cacheKey, exists ? TRUE_CACHE : FALSE_CACHE, 60);
        return exists;
    }

    /**
     * 设置默认盘号
     *
     * @param originalBill botp下推原单据
     * @param orgId        组织id
     * @param batchNo      批次号
     */
    private void setDefaultDev(DynamicObject originalBill, Long orgId, String batchNo) {

        // 已设置的盘号不替换
        if (StringUtils.isNotBlank(originalBill.getString("jqbh"))) {
            return;
        }

        // The device number is cached per batch and org for 5 minutes, but only after it has been
        // found enabled. A cached value is reused for later bills without checking their
        // salertaxno again. A bill with jqbh already set is left as it is.
        String cacheKey = "setDefaultDev" + batchNo + orgId;
        String cacheDefaultDev = CacheHelper.get(cacheKey);
        if (StringUtils.isBlank(cacheDefaultDev)) {
            String devNo = OrgHelper.getDefaultDevFromCache(orgId, batchNo);
            String salerTaxNo = originalBill.getString("salertaxno");
            if (StringUtils.isNotBlank(devNo)) {
                // The device is only assigned when it is enabled for the seller tax number set on
                // this bill; otherwise jqbh stays blank.
                boolean isDevEnable = EquipmentHelper.isBatchEnablefromCache(salerTaxNo, devNo, batchNo);
                if (isDevEnable) {
                    originalBill.set("jqbh", devNo);
                    CacheHelper.put(cacheKey, devNo, 5 * 60);
                }
            }
        } else {

            originalBill.set("jqbh", cacheDefaultDev);
        }
    }

    /**
     * 重新计算单据总金额
     *
     * @param originalBill botp下推原单据
     * @param goodsInfoBotpConfigDTO {@link GoodsInfoBotpConfigDTO}
     */
    private void calculate(DynamicObject originalBill, GoodsInfoBotpConfigDTO goodsInfoBotpConfigDTO) {
        // Recomputes every row and then the header from each row's taxamount and taxrate. fromcurr
        // must be present, and each row's benchmark must be "0" or "1" or the whole batch aborts.
        // Header totals are always overwritten, including totalamount and oldtotalamount.
        DynamicObjectCollection items = originalBill.getDynamicObjectCollection("sim_original_bill_item");
        BigDecimal invoiceAmount = BigDecimal.ZERO;
        BigDecimal totalTax = BigDecimal.ZERO;
        BigDecimal totalFromAmount = BigDecimal.ZERO;
        BigDecimal totalFromTax = BigDecimal.ZERO;
        String hsbz = originalBill.getString("hsbz");
        DynamicObject fromCurrency = originalBill.getDynamicObject("fromcurr");
        boolean isFrom = CurrencyHelper.isFrom(fromCurrency);
        int amtPrecision = fromCurrency.getInt("amtprecision");
        int pricePrecision = fromCurrency.getInt("priceprecision");
        int size = items.size();
        for (int i = 0; i < items.size(); i++) {
            DynamicObject item = items.get(i);
            BigDecimal fromPrice = BigDecimal.ZERO;
            BigDecimal fromTaxPrice = BigDecimal.ZERO;

            BigDecimal taxUnitPrice = BigDecimal.ZERO;
            BigDecimal unitPrice = BigDecimal.ZERO;
            String rowType = item.getString("rowtype");
            String benchMark = item.getString("benchmark");
            if (!"1".equals(benchMark) && !"0".equals(benchMark)) {
                throw new KDBizException(ResManager.loadKDString("单据基准类型未传值", "OBBotpConvertServiceImpl_6",
                        "imc-sim-mservice", new Object[0]));
            }
            BigDecimal itemTaxAmount = item.getBigDecimal("taxamount");
            String rateStr = item.getString("taxrate");
            BigDecimal num;
            // Benchmark "1" uses a quantity of 1 with the sign of taxamount, so prices equal
            // amounts: taxamount -50 gives num -1 and unit price equal to the negative amount.
            if ("1".equals(item.get("benchmark"))) {
                num = itemTaxAmount.compareTo(BigDecimal.ZERO) >= 0 ? BigDecimal.ONE : BigDecimal.ONE.negate();
            } else {
                num = item.getBigDecimal("num");
            }
            BigDecimal combineAmount = item.getBigDecimal("combineamount");
            if (!isFrom) {
                // Combine amounts are checked against taxamount before the amounts are rewritten;
                // foreign-currency bills skip this check.
                resetCombineAmount(items, size, i, item, rowType, itemTaxAmount, combineAmount);
            }

            BigDecimal taxRateValue = new BigDecimal(rateStr);
            BigDecimal addTaxRate = BigDecimal.ONE.add(taxRateValue);
            // The amount is rounded to 2 decimals and the tax is the remainder, so amount plus tax
            // always equals taxamount. Example: 100 at rate 0.06 gives 100/1.06 = 94.34 and tax
            // 5.66.
            BigDecimal itemAmount = itemTaxAmount.divide(addTaxRate, 2, RoundingMode.HALF_UP);
            BigDecimal itemTax = itemTaxAmount.subtract(itemAmount);

            // A null or zero quantity leaves every price at zero instead of dividing.
            if (isUsefulNum(num)) {
                unitPrice = UnitPriceHelper.calcPriceOrNum(itemAmount, num);
                taxUnitPrice = UnitPriceHelper.calcPriceOrNum(itemTaxAmount, num);
                fromPrice = unitPrice;
                fromTaxPrice = taxUnitPrice;
            }
            // 外币时按外币含税金额重新计算金额、税额和单价
            BigDecimal fromAmount = itemAmount;
            BigDecimal fromTaxAmount = itemTaxAmount;
            BigDecimal fromTax = itemTax;
            // For foreign-currency bills, foreign amounts and prices are recalculated from
            // fromtaxamount at the currency's amount and price precision; otherwise they copy the
            // local values.
            if (isFrom) {
                fromTaxAmount = item.getBigDecimal("fromtaxamount");
                fromAmount = fromTaxAmount.divide(addTaxRate, amtPrecision, RoundingMode.HALF_UP);
                fromTax = fromTaxAmount.subtract(fromAmount);
                if (isUsefulNum(num)) {
                    fromPrice = fromAmount.divide(num, pricePrecision, RoundingMode.HALF_UP);
                    fromTaxPrice = fromTaxAmount.divide(num, pricePrecision, RoundingMode.HALF_UP);
                }
            }
            // 本币金额
            item.set("amount", itemAmount);
            item.set("tax", itemTax);
            // 外汇金额
            // 源含税外币金额
            item.set("orifromtaxamount", fromTaxAmount);
            // 原含税金额
            item.set("oritaxamount", itemTaxAmount);
            item.set("fromamount", fromAmount);
            item.set("fromtax", fromTax);
            item.set("fromtaxamount", fromTaxAmount);
            // 价格
            if (!"1".equals(rowType)) {
                item.set("taxunitprice", taxUnitPrice);
                item.set("unitprice", unitPrice);
                item.set("fromprice", fromPrice);
                item.set("fromtaxprice", fromTaxPrice);
            }
            // remainvalidamount takes the tax-inclusive amount when hsbz is "1" and the net amount
            // otherwise.
            if ("1".equals(hsbz)) {
                item.set("remainvalidamount", itemTaxAmount);
            } else {
                item.set("remainvalidamount", itemAmount);
            }
            item.set("remainvalidtax", itemTax);
            // Runs after the prices are set, so the emptyPrice setting overrides them with zero.
            if (null != goodsInfoBotpConfigDTO
                    && EMPTY_PRICE.equalsIgnoreCase(goodsInfoBotpConfigDTO.getEmptyPrice())) {
                emptyPriceAndNum(item);
            }
            // 折扣行合并数量置零
            if ("1".equals(rowType)) {
                item.set("combinenum", BigDecimal.ZERO);
            }

            invoiceAmount = invoiceAmount.add(item.getBigDecimal("amount"));
            totalTax = totalTax.add(item.getBigDecimal("tax"));
            totalFromAmount = totalFromAmount.add(item.getBigDecimal("fromamount"));
            totalFromTax = totalFromTax.add(item.getBigDecimal("fromtax"));

            if (!isFrom) {
                // 合并明细合计本币金额
                item.set("combinelocalamount", item.get("combineamount"));
            }
        }
        // Since each row's amount plus tax equals its taxamount, totalamount equals the sum of the
        // rows' taxamount values.
        BigDecimal totalAmount = invoiceAmount.add(totalTax);
        originalBill.set("totalamount", totalAmount);
        originalBill.set("oldtotalamount", totalAmount);
        originalBill.set("totaltax", totalTax);
        originalBill.set("surplustax", totalTax);
        originalBill.set("invoiceamount", invoiceAmount);
        originalBill.set("surplusamount", invoiceAmount);
        originalBill.set("foreigntax", totalFromTax);
        originalBill.set("foreigninvoiceamount", totalFromAmount);
        originalBill.set("foreigntotalamount", totalFromTax.add(totalFromAmount));
    }

    /**
     * 重置合并合计金额
     *
     * @param items            开票行
     * @param size             集合大小
     * @param i                下标
     * @param item             当前行
     * @param rowType          行类型
     * @param itemTaxAmount    当前行含税金额
     * @param combineAmount    当前行合并合计金额
     */
    private void resetCombineAmount(DynamicObjectCollection items, int size, int i, DynamicObject item, String rowType,
                                    BigDecimal itemTaxAmount, BigDecimal combineAmount) {
        // Only rows with rowtype "2" are adjusted. When the next row is a discount row, the
        // expected combine amount is the sum of both rows' taxamount; otherwise it is the row's
        // own taxamount. The value is rewritten only when it differs by more than 0.02.
        boolean isCurrentNormalRow = "2".equals(rowType);
        if (isCurrentNormalRow && i + 1 < size && "1".equals(items.get(i + 1).getString("rowtype"))) {
            DynamicObject nextRow = items.get(i + 1);
            BigDecimal nextTaxAmount = nextRow.getBigDecimal("taxamount");

            // 与下一折扣行含税金额之和相差超过0.02时重置
            if (combineAmount.subtract(nextTaxAmount.add(itemTaxAmount)).abs().compareTo(new BigDecimal("0.02")) > 0) {
                // Example: a row of 100 followed by a discount of -10 with combineamount 95
                // differs by 5 and is reset to 90; a combineamount of 90.01 is kept.
                item.set("combineamount", nextTaxAmount.add(itemTaxAmount));
            }
        } else if (isCurrentNormalRow
                && combineAmount.subtract(itemTaxAmount).abs().compareTo(new BigDecimal("0.02")) > 0) {
            // 合并金额与含税金额不一致时，重置为含税金额
            item.set("combineamount", item.getBigDecimal("taxamount"));
        }
    }

    /**
     * 判断参数是否有效
     *
     * @param num 参数
     * @return 是否有效
     */
    private boolean isUsefulNum(BigDecimal num) {
        // compareTo ignores scale, so 0.00 is treated as unusable just like 0.
        return null != num && BigDecimal.ZERO.compareTo(num) != 0;
    }

    /**
     * 设置默认值
     *
     * @param originalBill botp下推原单据
     */
    @Override
    public void setConstantData(DynamicObject originalBill) {
        // Delegates to FiBill2OriginalBillCommonUtil so the defaults match the ones set by the
        // shared utility.
        FiBill2OriginalBillCommonUtil.setConstantData(originalBill);
    }

    /**
     * 清空数量和单价
     *
     * @param item 明细行
     */
    private void emptyPriceAndNum(DynamicObject item) {
        // Clears quantity, remaining quantity and all four prices; the amounts and tax are left
        // untouched.
        item.set("taxunitprice", BigDecimal.ZERO);
        item.set("unitprice", BigDecimal.ZERO);
        item.set("num", BigDecimal.ZERO);
        item.set("remainvalidnum", BigDecimal.ZERO);
        item.set("fromprice", BigDecimal.ZERO);
        item.set("fromtaxprice", BigDecimal.ZERO);
    }

    /**
     * 获取取值-配置DTO转换
     *
     * @param originalBill 单据详情
     * @return configDTO
     */
    private GoodsInfoBotpConfigDTO getGoodsInfoBotpConfigDTO(DynamicObject originalBill) {
        // A blank config means no DTO, which enables every matching step.
        String jsonStr = originalBill.getString("botpparamconfig");
        try {
            if (StringUtils.isBlank(jsonStr)) {
                return null;
            }
            // Every "and" becomes a comma and every "=" a colon, inside braces:
            // goodsConfig=8andbuyerConfig=1 becomes {goodsConfig:8,buyerConfig:1}.
            jsonStr = '{' + jsonStr.replace("and", ",").replace('=', ':') + '}';
            return JSONObject.parseObject(jsonStr, GoodsInfoBotpConfigDTO.class);
        } catch (Exception e) {
            // Any parse failure is turned into a business exception, which aborts the remaining
            // bills in the batch.
            throw new KDBizException(ResManager.loadKDString("BOTP取值配置异常，请检查Botp下推参数配置",
                    "OBBotpConvertServiceImpl_7", "imc-sim-mservice", new Object[0]));
        }
    }

    private boolean isNeedMatch(String systemCode) {
        // Returns false only for the two OCPOS sale-order codes; a null code returns true.
        return !"OCPOS_SALEORDER".equals(systemCode) && !"OCPOS_SALEORDER_RETURN".equals(systemCode);
    }
}
