/*
 * Moves data between platform entities and plain objects. dynamicObject2Bean walks the target
 * class's declared fields and reads each from the entity property named in BEAN_PROPERTIES, or
 * else from the lowercased field name. It turns references into primary keys and entry collections
 * into nested JSON built for the List's element type, and lets fastjson bind the resulting
 * JSONObject. dynamicObjects2ListMap instead copies every entity value into an insertion-ordered
 * map, recursing into entries only when asked.
 */
package kd.imc.bdm.common.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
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
     * Bean 字段 -> 实体属性（可为引用路径），未列出的取字段名小写
     */
    private static final Map<String, String> BEAN_PROPERTIES = new HashMap<>();

    static {
        // Pairs are beanField=entityProperty separated by commas; a right side such as
        // orgid.number goes through a referenced record. A repeated field name would keep its last
        // pair.
        for (String pair : ("billDetail=sim_original_bill_item,orgCode=orgid.number,buyerTaxpayerId=buyertaxno,"
                + "buyerAddressAndTel=buyeraddr,buyerBankAndAccount=buyerbank,sellerTaxpayerId=salertaxno,"
                + "sellerName=salername,sellerAddressAndTel=saleraddr,sellerBankAndAccount=salerbank,"
                + "buyerRecipientPhone=buyerphone,buyerRecipientMail=buyeremail,currency=fromcurr.number,"
                + "includeTaxFlag=hsbz,billProperty=billproperties,includeTaxAmount=totalamount,"
                + "totalTaxAmount=totaltax,totalAmount=invoiceamount,lineProperty=rowtype,privilegeFlag=policylogo,"
                + "privilegeContent=policycontants,units=unit,quantity=num,price=unitprice,revenueCode=goodscode,"
                + "goodsCode=spbm,materialType=materialtype.number").split(",")) {
            String[] kv = pair.split("=");
            BEAN_PROPERTIES.put(kv[0], kv[1]);
        }
    }

    /**
     * 引用取主键，数字取值，null 为 0
     */
    public static Long getDynamicObjectLongValue(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        // Other values go through Long.valueOf of their text, so Integer 5 gives 5, but a
        // BigDecimal 5.0 throws NumberFormatException.
        return value == null ? 0L : Long.valueOf(value.toString());
    }

    /**
     * 实体转 Bean：引用取主键，分录转为 List 字段的元素类型，实体上没有的值保留 Bean 的默认值
     */
    public static <T> T dynamicObject2Bean(Class<T> clazz, DynamicObject obj) {
        return toJson(clazz, obj).toJavaObject(clazz);
    }

    private static JSONObject toJson(Class<?> clazz, DynamicObject obj) {
        JSONObject json = new JSONObject();
        // getDeclaredFields excludes inherited fields, so fields of a superclass are never filled.
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = obj.get(BEAN_PROPERTIES.getOrDefault(field.getName(), field.getName().toLowerCase()));
            if (value instanceof DynamicObjectCollection) {
                // The field must be declared with a type argument, such as List<InvoiceDetailVo>;
                // a raw List fails the ParameterizedType cast. Each row is converted with the same
                // lookup rules, recursively.
                Class<?> rowClass =
                        (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
                JSONArray rows = new JSONArray();
                ((DynamicObjectCollection) value).forEach(row -> rows.add(toJson(rowClass, row)));
                value = rows;
            } else if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            }
            if (value != null) {
                json.put(field.getName(), value);
            }
        }
        return json;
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
                    // Nested entries are converted with withEntry true, so once the top level asks
                    // for entries, every deeper level is kept too.
                    map.put(key, dynamicObjects2ListMap(((DynamicObjectCollection) value).toArray(new DynamicObject[0]), true));
                }
            } else {
                map.put(key, value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
            }
        });
        return map;
    }
}
