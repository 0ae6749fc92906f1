package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 宿主平台替身：实体数据对象，字段保存在内存中。
 */
public class DynamicObject {
    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    /**
     * 取值，支持 ref.field 路径
     */
    public Object get(String name) {
        // Any name is looked up in the plain map, so an unknown property gives null here, unlike
        // the platform's DynamicObject, which throws for a property its entity type does not
        // define.
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        Object ref = values.get(name.substring(0, dot));
        return ref instanceof DynamicObject ? ((DynamicObject) ref).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        // Any name is stored without a check against a property definition, which the platform's
        // DynamicObject performs.
        values.put(name, value);
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    public String getString(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return ((BigDecimal) v).toPlainString();
        }
        return v instanceof DynamicObject ? String.valueOf(((DynamicObject) v).getPkValue()) : String.valueOf(v);
    }

    public long getLong(String name) {
        BigDecimal v = toDecimal(get(name));
        return v == null ? 0L : v.longValue();
    }

    public int getInt(String name) {
        BigDecimal v = toDecimal(get(name));
        return v == null ? 0 : v.intValue();
    }

    public boolean getBoolean(String name) {
        Object v = get(name);
        return v instanceof Boolean ? (Boolean) v : "1".equals(String.valueOf(v)) || "true".equals(String.valueOf(v));
    }

    public BigDecimal getBigDecimal(String name) {
        BigDecimal v = toDecimal(get(name));
        return v == null ? BigDecimal.ZERO : v;
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        Object v = values.get(name);
        if (v == null) {
            v = new DynamicObjectCollection(name);
            values.put(name, v);
        }
        return (DynamicObjectCollection) v;
    }

    public Object getPkValue() {
        return values.get("id");
    }

    private static BigDecimal toDecimal(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return null;
        }
        return v instanceof BigDecimal ? (BigDecimal) v : new BigDecimal(v.toString().trim());
    }

    /**
     * 深拷贝
     */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(entityName);
        values.forEach((k, v) -> copy.values.put(k, copyValue(v)));
        return copy;
    }

    static Object copyValue(Object v) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            DynamicObjectCollection copy = new DynamicObjectCollection(rows.getEntryName());
            rows.forEach(row -> copy.add(row.copy()));
            return copy;
        }
        return v instanceof DynamicObject ? ((DynamicObject) v).copy() : v;
    }
}
