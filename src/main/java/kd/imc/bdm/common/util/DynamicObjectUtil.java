package kd.imc.bdm.common.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 实体数据工具
 */
public class DynamicObjectUtil {
    /**
     * 引用取主键，数字取值，null 为 0
     */
    public static Long getDynamicObjectLongValue(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        return value == null ? 0L : Long.valueOf(value.toString());
    }

    public static <T> T dynamicObject2Bean(Class<T> clazz, DynamicObject obj) {
        throw new UnsupportedOperationException();
    }

    /**
     * 实体转 Map：引用取主键，withEntry 时分录转为 Map 列表，否则略去分录
     */
    public static List<Map<String, Object>> dynamicObjects2ListMap(DynamicObject[] objs, boolean withEntry) {
        List<Map<String, Object>> list = new ArrayList<>(objs.length);
        for (DynamicObject obj : objs) {
            list.add(dynamicObject2Map(obj, withEntry));
        }
        return list;
    }

    private static Map<String, Object> dynamicObject2Map(DynamicObject obj, boolean withEntry) {
        Map<String, Object> map = new LinkedHashMap<>();
        obj.getValues().forEach((key, value) -> {
            if (value instanceof DynamicObjectCollection) {
                if (withEntry) {
                    map.put(key, dynamicObjects2ListMap(((DynamicObjectCollection) value).toArray(new DynamicObject[0]), true));
                }
            } else {
                map.put(key, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        });
        return map;
    }
}
