/*
 * Holds a per-thread map of goods info lookups used by MaterialToGoodsInfoHelp2 and computes a
 * unit conversion rate. Callers must call clear when their work ends, or the map stays attached to
 * the thread.
 */
package kd.imc.bdm.common.util;

import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.GoodsInfoVo;

/**
 * 物料、计量单位及开票项的线程内缓存
 */
public class MaterialInfoUtil {
    /** 当前线程的开票项：组织|匹配类型|编码|名称 -> 开票项（未匹配为 null） */
    private static final ThreadLocal<Map<String, GoodsInfoVo>> GOODS_INFO = ThreadLocal.withInitial(HashMap::new);

    public static Map<String, GoodsInfoVo> getGoodsInfoCache() {
        return GOODS_INFO.get();
    }

    /**
     * 多计量单位换算率：分子 / 分母
     */
    public static String getModelNumRate(DynamicObject measureUnit) {
        // Ten decimals, half-up, then trailing zeros dropped: 12/1 gives "12" and 1/3 gives
        // "0.3333333333". A zero denominator throws ArithmeticException.
        return measureUnit.getBigDecimal("numerator")
                .divide(measureUnit.getBigDecimal("denominator"), 10, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /**
     * 清理当前线程的缓存
     */
    public static void clear() {
        // remove is used instead of emptying the map, so the next get on this thread starts from a
        // fresh empty map.
        GOODS_INFO.remove();
    }
}
