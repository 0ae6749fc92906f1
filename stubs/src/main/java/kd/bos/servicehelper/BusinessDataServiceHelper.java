package kd.bos.servicehelper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * 宿主平台替身：实体数据读取，字段列表被忽略，返回完整对象的副本。
 */
public class BusinessDataServiceHelper {
    public static DynamicObject[] load(String entity, String fields, QFilter[] filters) {
        return load(entity, fields, filters, null);
    }

    public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy) {
        return MemoryStore.load(entity, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        List<DynamicObject> list = MemoryStore.load(entity, new QFilter("id", "=", pk).toArray(), null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static DynamicObject loadSingle(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> list = MemoryStore.load(entity, filters, null);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * No cache is involved: every call reads the store and returns fresh copies keyed by id.
     */
    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters) {
        Map<Object, DynamicObject> map = new LinkedHashMap<>();
        MemoryStore.load(entity, filters, null).forEach(obj -> map.put(obj.getPkValue(), obj));
        return map;
    }

    public static DynamicObject newDynamicObject(String entity) {
        return new DynamicObject(entity);
    }
}
