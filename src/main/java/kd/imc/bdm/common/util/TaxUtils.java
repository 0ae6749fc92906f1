/*
 * Tobacco checks: an enterprise by its tax number against a configured list, and goods by a tax
 * classification code prefix.
 */
package kd.imc.bdm.common.util;

import java.util.Arrays;

import kd.bos.dataentity.utils.StringUtils;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 税务工具
 */
public class TaxUtils {
    /**
     * 卷烟的税收分类编码前缀
     */
    private static final String TOBACCO_GOODS_PREFIX = "1030301";

    /**
     * 是否卷烟企业（配置 tobacco.taxno 中逗号分隔的税号）
     */
    public static boolean isTobaccoEnterprise(String taxNo) {
        if (StringUtils.isBlank(taxNo)) {
            return false;
        }
        // Only the argument is trimmed; it must equal one of the comma-split entries exactly.
        return Arrays.asList(ImcConfigUtil.getValue(CacheKeyEnum.TOBACCO_TAXNO).split(",")).contains(taxNo.trim());
    }

    /**
     * 是否卷烟商品
     */
    public static boolean isTobaccoGoods(String goodsCode) {
        // A null code returns false instead of throwing.
        return goodsCode != null && goodsCode.startsWith(TOBACCO_GOODS_PREFIX);
    }
}
