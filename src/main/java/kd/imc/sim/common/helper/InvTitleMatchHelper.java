/*
 * Helps fill in an individual buyer. One method checks whether the bill already names a buyer, and
 * the other looks up an organization's person title by exact name.
 */
package kd.imc.sim.common.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 购方抬头匹配
 */
public class InvTitleMatchHelper {
    /**
     * 单据是否已带个人购方名称
     */
    public static boolean checkBuyerInfoByPerson(DynamicObject bill) {
        return StringUtils.isNotBlank(bill.getString("buyername"));
    }

    /**
     * 按名称匹配组织的个人抬头（bdm_person_title：org、name、idcode），返回 name、idcode；未匹配为 null
     */
    public static Map<String, String> matchBuyerPersonInfo(long orgId, String title) {
        if (StringUtils.isBlank(title)) {
            return null;
        }
        // The title is trimmed, then matched exactly within the given org.
        DynamicObject person = QueryServiceHelper.queryOne("bdm_person_title", "name,idcode",
                new QFilter("org", "=", orgId).and("name", "=", title.trim()).toArray());
        if (person == null) {
            return null;
        }
        // The map always has exactly the keys "name" and "idcode", with values as stored.
        Map<String, String> map = new HashMap<>(2);
        map.put("name", person.getString("name"));
        map.put("idcode", person.getString("idcode"));
        return map;
    }
}
