/*
 * Maps between the short base-data invoice type codes "1" to "7" and the three-digit invoice type
 * codes in both directions. Both lookups read one static map that is filled once when the class
 * loads and never changed afterward. A code with no mapping is returned unchanged, so an unknown
 * value passes through both conversions without an error.
 */
package kd.imc.bdm.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * 发票类型编码
 */
public class InvoiceType {
    public static final String PAPER_SPECIAL = "004";
    public static final String PAPER_NORMAL = "007";
    public static final String PAPER_ROLL = "025";
    public static final String ELE_NORMAL = "026";
    public static final String ELE_SPECIAL = "028";
    public static final String ALL_E_SPECIAL = "081";
    public static final String ALL_E_NORMAL = "082";

    /**
     * 基础资料发票类型编码 -> 发票类型编码
     */
    private static final Map<String, String> BASE_CODE_MAP = new HashMap<>();

    static {
        BASE_CODE_MAP.put("1", PAPER_SPECIAL);
        BASE_CODE_MAP.put("2", PAPER_NORMAL);
        BASE_CODE_MAP.put("3", ELE_NORMAL);
        BASE_CODE_MAP.put("4", ELE_SPECIAL);
        BASE_CODE_MAP.put("5", PAPER_ROLL);
        BASE_CODE_MAP.put("6", ALL_E_SPECIAL);
        BASE_CODE_MAP.put("7", ALL_E_NORMAL);
    }

    /**
     * 未知的基础编码原样返回
     */
    public static String getInvoiceTypeCodeByBaseCode(String baseCode) {
        // Looks up the base code in the map and falls back to the input itself; for example "4"
        // gives "028", while "9" gives "9".
        return BASE_CODE_MAP.getOrDefault(baseCode, baseCode);
    }

    /**
     * 发票类型编码 -> 基础资料发票类型编码，未知的编码原样返回
     */
    public static String getBaseCodeByInvoiceTypeCode(String invoiceType) {
        // Scans the map entries for a matching value; the seven values are distinct, so at most
        // one key matches, for example "081" gives "6", and an unmatched code such as "999" gives
        // "999".
        return BASE_CODE_MAP.entrySet().stream().filter(e -> e.getValue().equals(invoiceType)).map(Map.Entry::getKey)
                .findFirst().orElse(invoiceType);
    }
}
