package kd.bos.orm.util;

/**
 * 宿主平台替身：字符串工具。
 */
public class StringUtils {
    public static boolean isEmpty(String str) {
        return str == null || str.isEmpty();
    }
}
