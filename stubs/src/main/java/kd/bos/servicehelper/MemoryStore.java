package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

/**
 * 宿主平台替身：内存数据库。读取给出副本，保存写回副本并为新对象、新分录行分配主键。
 */
public class MemoryStore {
    /**
     * Rows live only in these static maps, from entity name to id to row, so they are shared by
     * every caller in the JVM and lost at exit; this is why tests call clear before loadFile.
     */
    private static final Map<String, Map<Object, DynamicObject>> ENTITIES = new LinkedHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1900000000000000001L);

    public static synchronized void clear() {
        ENTITIES.clear();
    }

    /**
     * 读取数据文件：{"实体名": [ {...}, ... ], ...}
     */
    public static void loadFile(String path) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        loadJson(data);
    }

    public static void loadJson(JSONObject data) {
        data.forEach((entity, rows) -> {
            for (Object row : (JSONArray) rows) {
                save(toDynamicObject(entity, (JSONObject) row));
            }
        });
    }

    /**
     * JSON 对象转实体：嵌套对象为引用，对象数组为分录
     */
    public static DynamicObject toDynamicObject(String entity, JSONObject json) {
        DynamicObject obj = new DynamicObject(entity);
        json.forEach((key, value) -> {
            if (value instanceof JSONObject) {
                obj.set(key, toDynamicObject(key, (JSONObject) value));
            } else if (value instanceof JSONArray && !((JSONArray) value).isEmpty()
                    && ((JSONArray) value).get(0) instanceof JSONObject) {
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(key);
                ((JSONArray) value).forEach(row -> rows.add(toDynamicObject(key, (JSONObject) row)));
            } else if ("id".equals(key) && value != null) {
                obj.set(key, Long.valueOf(value.toString()));
            } else {
                obj.set(key, value);
            }
        });
        return obj;
    }

    public static synchronized List<DynamicObject> load(String entity, QFilter[] filters, String orderBy) {
        List<DynamicObject> result = ENTITIES.getOrDefault(entity, new LinkedHashMap<>()).values().stream()
                .filter(obj -> filters == null || java.util.Arrays.stream(filters).allMatch(f -> f == null || f.test(obj)))
                .map(DynamicObject::copy)
                .collect(Collectors.toList());
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            String[] parts = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = (a, b) -> compareValues(a.get(parts[0]), b.get(parts[0]));
            result.sort(parts.length > 1 && "desc".equalsIgnoreCase(parts[1]) ? comparator.reversed() : comparator);
        }
        return result;
    }

    /**
     * 空值在前；两个数字按数值比较，其他按文本
     */
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
        }
        return String.valueOf(a).compareTo(String.valueOf(b));
    }

    public static synchronized DynamicObject save(DynamicObject obj) {
        assignIds(obj);
        // Saving an existing id replaces that row, and the caller's obj keeps the ids just
        // assigned to it.
        ENTITIES.computeIfAbsent(obj.getEntityName(), k -> new LinkedHashMap<>()).put(obj.getPkValue(), obj.copy());
        return obj;
    }

    private static void assignIds(DynamicObject obj) {
        // A null or 0 id takes the next counter value, and entry rows are numbered the same way,
        // recursively.
        if (obj.getPkValue() == null || "0".equals(obj.getPkValue().toString())) {
            obj.set("id", NEXT_ID.getAndIncrement());
        }
        new ArrayList<>(obj.getValues().values()).stream()
                .filter(v -> v instanceof DynamicObjectCollection)
                .forEach(rows -> ((DynamicObjectCollection) rows).forEach(MemoryStore::assignIds));
    }
}
