/*
 * Answers queries from MemoryStore, ignoring the fields argument and returning whole stored
 * objects.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 宿主平台替身：查询，返回完整对象的副本。
 */
public class QueryServiceHelper {
    public static DynamicObjectCollection query(String entity, String fields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entity);
        rows.addAll(MemoryStore.load(entity, filters, null));
        return rows;
    }

    public static DynamicObject queryOne(String entity, String fields, QFilter[] filters) {
        List<DynamicObject> list = MemoryStore.load(entity, filters, null);
        return list.isEmpty() ? null : list.get(0);
    }

    public static boolean exists(String entity, QFilter[] filters) {
        return !MemoryStore.load(entity, filters, null).isEmpty();
    }
}
