/*
 * Finds the goods info for a material, material type or expense item, and caches results per
 * thread in MaterialInfoUtil's map, keyed by org, match type, code and name. Callers may preload
 * an org's candidates for a batch of bills and then ask per row; a cache miss runs one query and
 * also caches a non-match. setUnitConversion then rewrites a row into the matched item's unit.
 * MaterialInfoUtil.clear must run after the batch so lookups do not carry into later work on the
 * same thread.
 */
package kd.imc.sim.common.helper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.BillDetailVo;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.bdm.common.util.BigDecimalUtil;
import kd.imc.bdm.common.util.DynamicObjectUtil;
import kd.imc.bdm.common.util.MaterialInfoUtil;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;
import kd.imc.sim.common.helper.issueinvoice.UnitPriceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 物料、物料分类、费用项目匹配开票项（bdm_goods_info：org 组织，matchtype 匹配类型，matchnumber、matchname
 * 匹配的编码、名称），结果缓存在当前线程，由 MaterialInfoUtil.clear 清理
 */
public class MaterialToGoodsInfoHelp2 {
    private static final String GOODS_INFO = "bdm_goods_info";
    private static final String FIELDS = "number,name,goodscode,specification,unit,privilegeflag,privilegetype,"
            + "taxcode.mergecode,taxcode.simplename,matchtype,matchnumber,matchname";
    private static final String MATERIAL = "material";
    private static final String MATERIAL_TYPE = "materialtype";
    private static final String EXPENSE_ITEM = "expenseitem";

    /**
     * 预先加载组织下与单据物料编码、物料分类编码对应的开票项
     */
    public static void instanceMaterialInfoUtilByBillList2(List<BillVo> bills, Long orgId, boolean isBotp) {
        // Goods codes and material type codes go into one set, since matchnumber is compared
        // against both.
        Set<String> numbers = new HashSet<>();
        for (BillVo bill : bills) {
            for (BillDetailVo detail : bill.getBillDetail()) {
                numbers.add(detail.getGoodsCode());
                numbers.add(detail.getMaterialType());
            }
        }
        // Null codes are dropped so the IN filter gets only real values; when nothing is left, no
        // query runs.
        numbers.remove(null);
        if (!numbers.isEmpty()) {
            // Preloading does not record misses; those are cached later by getGood's own lookup.
            load(orgId, new QFilter("matchnumber", "in", numbers));
        }
    }

    /**
     * 按物料编码、名称匹配
     */
    public static GoodsInfoVo getGoodByMaterial(DynamicObject bill, String number, String name) {
        return getGood(bill, MATERIAL, number, name);
    }

    /**
     * 按物料分类编码、名称匹配
     */
    public static GoodsInfoVo getGoodByType(DynamicObject bill, String typeNumber, String typeName) {
        return getGood(bill, MATERIAL_TYPE, typeNumber, typeName);
    }

    /**
     * 按费用项目编码、名称匹配
     */
    public static GoodsInfoVo getGoodByExpenseItem(DynamicObject bill, String number, String name) {
        return getGood(bill, EXPENSE_ITEM, number, name);
    }

    /**
     * 需要时按行的换算率（orimodelnumrate）把单位、数量、单价换算为开票项单位，金额不变
     */
    public static void setUnitConversion(UnitConversionConfig config, GoodsInfoVo goodsInfo, DynamicObject item) {
        StringBuilder builder = config.getBuilder();
        String unit = StringUtils.trimToEmpty(goodsInfo.getUnit());
        // A row is converted only when the config enables it, its rowtype is "2" and the goods
        // info has a non-blank unit; otherwise the builder records "no conversion" and the row is
        // left as is.
        if (!Boolean.TRUE.equals(config.getUnitToGoodsInfo()) || !"2".equals(item.getString("rowtype"))
                || unit.isEmpty()) {
            builder.append("no conversion");
            return;
        }
        BigDecimal rate = BigDecimalUtil.transDecimal(item.get("orimodelnumrate"));
        BigDecimal num = item.getBigDecimal("num");
        builder.append(String.format("%s %s x %s -> %s", num.toPlainString(), item.getString("unit"), rate, unit));
        // The unit is switched even when the quantity and prices are kept below.
        item.set("unit", unit);
        // A rate of 0 or 1, or a zero quantity, keeps num and prices as they are, which also keeps
        // a zero divisor out of the price steps.
        if (rate.signum() == 0 || rate.compareTo(BigDecimal.ONE) == 0 || num.signum() == 0) {
            return;
        }
        // For example, 10 boxes at rate 12 become 120, and an amount of 1200 then gives a
        // unitprice of 10. Amounts never change; only num and the prices are recomputed from them.
        num = UnitPriceHelper.calcPriceOrNum(num.multiply(rate), BigDecimal.ONE);
        builder.append(' ').append(num.toPlainString());
        item.set("num", num);
        // The row's current rate becomes 1 once num is expressed in the new unit.
        item.set("CURRENTMODELNUMRATE", BigDecimal.ONE);
        item.set("unitprice", UnitPriceHelper.calcPriceOrNum(item.getBigDecimal("amount"), num));
        item.set("taxunitprice", UnitPriceHelper.calcPriceOrNum(item.getBigDecimal("taxamount"), num));
        // Source prices are recomputed only when a source tax-inclusive amount exists, rounded
        // half-up to the configured source price precision.
        if (item.getBigDecimal("fromtaxamount").signum() != 0) {
            int pricePrecision = config.getFromPricePricision();
            item.set("fromprice", item.getBigDecimal("fromamount").divide(num, pricePrecision, RoundingMode.HALF_UP));
            item.set("fromtaxprice",
                    item.getBigDecimal("fromtaxamount").divide(num, pricePrecision, RoundingMode.HALF_UP));
        }
    }

    /**
     * 先取线程缓存，没有时查询一次（未匹配也缓存）
     */
    private static GoodsInfoVo getGood(DynamicObject bill, String matchType, String number, String name) {
        Long orgId = DynamicObjectUtil.getDynamicObjectLongValue(bill.get("orgid"));
        String key = key(orgId, matchType, number, name);
        Map<String, GoodsInfoVo> cache = MaterialInfoUtil.getGoodsInfoCache();
        // The null placeholder marks the key as already looked up, so a miss is not queried again.
        // load stores matches with putIfAbsent, which in a HashMap also replaces a null value, so
        // a hit from this query still fills the placeholder.
        if (!cache.containsKey(key)) {
            cache.put(key, null);
            load(orgId, new QFilter("matchtype", "=", matchType).and("matchnumber", "=", number)
                    .and("matchname", "=", name));
        }
        return cache.get(key);
    }

    private static void load(Long orgId, QFilter filter) {
        Map<String, GoodsInfoVo> cache = MaterialInfoUtil.getGoodsInfoCache();
        for (DynamicObject goods : BusinessDataServiceHelper.load(GOODS_INFO, FIELDS,
                new QFilter[] {new QFilter("org", "=", orgId), filter})) {
            GoodsInfoVo vo = new GoodsInfoVo();
            vo.setPkValue(goods.getPkValue());
            vo.setNumber(goods.getString("number"));
            vo.setGoodsName(goods.getString("name"));
            vo.setGoodsCode(goods.getString("goodscode"));
            vo.setSpecifications(goods.getString("specification"));
            vo.setUnit(goods.getString("unit"));
            vo.setPrivilegeFlag(goods.getString("privilegeflag"));
            vo.setPrivilegeType(goods.getString("privilegetype"));
            vo.setTaxCode(goods.getDynamicObject("taxcode"));
            // putIfAbsent keeps the first row seen for a key, so a later load never replaces an
            // earlier match.
            cache.putIfAbsent(key(orgId, goods.getString("matchtype"), goods.getString("matchnumber"),
                    goods.getString("matchname")), vo);
        }
    }

    private static String key(Long orgId, String matchType, String number, String name) {
        // Null parts print as "null": org 1, type material, code M01 and a null name give
        // "1|material|M01|null".
        return orgId + "|" + matchType + "|" + number + "|" + name;
    }
}
