/*
 * Process-wide string cache: values and expiry times in epoch milliseconds live in two static maps
 * under the same key. get treats a missing or past expiry as absent and drops the key from both
 * maps.
 */
package kd.imc.bdm.common.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内缓存，值到期失效
 */
public class CacheHelper {
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, Long> EXPIRES = new ConcurrentHashMap<>();

    public static String get(String key) {
        Long expire = EXPIRES.get(key);
        // Only a strictly earlier expiry counts as stale, so an entry is still returned in the
        // millisecond equal to its expiry.
        if (expire == null || expire < System.currentTimeMillis()) {
            VALUES.remove(key);
            EXPIRES.remove(key);
            return null;
        }
        return VALUES.get(key);
    }

    public static void put(String key, String value, int seconds) {
        VALUES.put(key, value);
        // 1000L makes the product a long, so large second counts do not overflow int.
        EXPIRES.put(key, System.currentTimeMillis() + seconds * 1000L);
    }
}
