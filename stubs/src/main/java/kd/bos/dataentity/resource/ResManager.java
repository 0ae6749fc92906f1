package kd.bos.dataentity.resource;

/**
 * 宿主平台替身：多语言文本，直接返回原文。
 */
public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        // Returns the text as is, where the platform looks up its localized version by key.
        return text;
    }
}
