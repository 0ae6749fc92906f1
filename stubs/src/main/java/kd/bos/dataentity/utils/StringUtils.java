package kd.bos.dataentity.utils;

/**
 * 宿主平台替身：字符串工具。
 */
public class StringUtils {
    public static boolean isBlank(Object obj) {
        return obj == null || obj.toString().trim().isEmpty();
    }

    public static boolean isNotBlank(Object obj) {
        return !isBlank(obj);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }
}
