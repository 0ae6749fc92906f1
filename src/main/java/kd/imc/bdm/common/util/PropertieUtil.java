/*
 * Builds a comma-separated field list for an entity from the keys of one sample record, for use as
 * the select list of a load call.
 */
package kd.imc.bdm.common.util;

import java.util.Set;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 实体字段
 */
public class PropertieUtil {
    public static String getAllPropertiesSplitByComma(String entity) {
        return getAllPropertiesSplitByComma(entity, false);
    }

    /**
     * 实体的全部字段，逗号分隔；withEntry 时包含分录字段（分录.字段）
     */
    public static String getAllPropertiesSplitByComma(String entity, boolean withEntry) {
        // TreeSet sorts the names and drops duplicates, so the output order is stable between
        // calls.
        Set<String> fields = new TreeSet<>();
        DynamicObject sample = QueryServiceHelper.queryOne(entity, "id", null);
        // When the entity has no record, the result is an empty string.
        if (sample != null) {
            sample.getValues().forEach((key, value) -> {
                if (!(value instanceof DynamicObjectCollection)) {
                    fields.add(key);
                } else if (withEntry && !((DynamicObjectCollection) value).isEmpty()) {
                    ((DynamicObjectCollection) value).get(0).getValues().keySet().forEach(f -> fields.add(key + '.' + f));
                }
            });
        }
        return String.join(",", fields);
    }
}
