/*
 * Spells a decimal amount in Chinese financial numerals. toChinese rounds the amount to fen and
 * splits it into yuan, jiao and fen. appendInteger then writes the yuan digits in four-digit
 * sections with 万 and 亿 markers.
 */
package kd.imc.bdm.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额转中文大写
 */
public class ConvertUpMoneyUtils {
    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String[] UNITS = {"", "拾", "佰", "仟"};
    private static final String[] GROUPS = {"", "万", "亿", "万亿"};

    /**
     * 如 113.00 -> 壹佰壹拾叁元整，1005.20 -> 壹仟零伍元贰角，负数前加“负”
     */
    public static String toChinese(String amount) {
        BigDecimal value = new BigDecimal(amount.trim()).setScale(2, RoundingMode.HALF_UP);
        StringBuilder sb = new StringBuilder(value.signum() < 0 ? "负" : "");
        // Whole fen; 1005.20 gives 100520, so yuan 1005, jiao 2 and fen 0. A null amount throws
        // NullPointerException at trim, and non-numeric text throws NumberFormatException.
        long fen = value.abs().movePointRight(2).longValueExact();
        long yuan = fen / 100;
        int jiao = (int) (fen / 10 % 10);
        int cent = (int) (fen % 10);
        if (yuan > 0) {
            appendInteger(sb, String.valueOf(yuan));
            sb.append('元');
        }
        if (jiao == 0 && cent == 0) {
            return sb.append(yuan == 0 ? "零元整" : "整").toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS.charAt(jiao)).append('角');
        } else if (yuan > 0) {
            sb.append('零');
        }
        if (cent > 0) {
            sb.append(DIGITS.charAt(cent)).append('分');
        }
        return sb.toString();
    }

    /**
     * 整数部分：每四位一节，节内连续的零读一个“零”
     */
    private static void appendInteger(StringBuilder sb, String digits) {
        boolean zero = false;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(i) - '0';
            int pos = digits.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                sb.append(zero ? "零" : "").append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
                zero = false;
            }
            // A section marker is added only if that section's four digits are not all zero, so
            // 100000001 gives 壹亿零壹 with no 万; GROUPS covers integer parts of up to sixteen digits.
            if (pos % 4 == 0 && pos > 0 && digits.substring(Math.max(0, i - 3), i + 1).chars().anyMatch(c -> c != '0')) {
                sb.append(GROUPS[pos / 4]);
                zero = false;
            }
        }
    }
}
