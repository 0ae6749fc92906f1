/*
 * Reads bdm_config rows of one group into a key-to-value map. The enum overload picks one key from
 * that map and falls back to the enum's default value.
 */
package kd.imc.bdm.common.util;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.enums.CacheKeyEnum;

/**
 * 参数配置（bdm_config：group、key、value）
 */
public class ImcConfigUtil {
    /**
     * 分组下的全部配置，key -> value
     */
    public static Map<String, String> getValue(String group) {
        Map<String, String> map = new HashMap<>();
        for (DynamicObject config : BusinessDataServiceHelper.load("bdm_config", "key,value",
                new QFilter("group", "=", group).toArray())) {
            // If two rows share a key, whichever is loaded last wins.
            map.put(config.getString("key"), config.getString("value"));
        }
        return map;
    }

    /**
     * 单个配置，未配置时取默认值
     */
    public static String getValue(CacheKeyEnum cacheKey) {
        // Each call queries the whole group again, since nothing here caches it; a stored null
        // value also falls back to the default.
        String value = getValue(cacheKey.getGroup()).get(cacheKey.getKey());
        return value == null ? cacheKey.getDefaultValue() : value;
    }
}
