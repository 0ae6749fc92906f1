/*
 * Fills invoice fields on original-bill objects from per-organization rules: the split/merge flag,
 * buyer address and bank from a default title row, seller address and bank from the matching
 * invoice setting, drawer, payee and reviewer from a strategy, and a remark built from rule rows.
 * The class holds no state, and its methods only set fields on the bill without saving it. For
 * remarks, the result of getRemarkArr feeds both getRemarkSchemeMap and matchRemark, so it must be
 * loaded first.
 */
package kd.imc.sim.formplugin.match;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 单据匹配：购方、销方、开票人、备注、拆分合并规则
 */
public class BillMatchHelper {
    /**
     * Order matters: code i of the comma-separated drawerstrategy applies to the field at index i
     * here.
     */
    private static final String[] DRAWER_FIELDS = {"drawer", "payee", "reviewer"};

    /**
     * 组织的备注规则（sim_remark_rule：org，分录 scheme：field 单据字段 / text 固定文本）
     */
    public DynamicObject[] getRemarkArr(Long orgId) {
        return BusinessDataServiceHelper.load("sim_remark_rule", "scheme.field,scheme.text",
                new QFilter("org", "=", orgId).toArray());
    }

    /**
     * 备注规则主键 -> 方案行
     */
    public Map<Object, List<DynamicObject>> getRemarkSchemeMap(DynamicObject[] remarks) {
        Map<Object, List<DynamicObject>> map = new HashMap<>(remarks.length);
        for (DynamicObject remark : remarks) {
            map.put(remark.getPkValue(), remark.getDynamicObjectCollection("scheme"));
        }
        return map;
    }

    /**
     * 组织在该场景的拆分合并规则（sim_split_merge_rule：org、scene、splitormergeflag）写到每张单据
     */
    public void matchSplitOrMergeRule(Long orgId, List<DynamicObject> bills, String scene) {
        DynamicObject rule = BusinessDataServiceHelper.loadSingle("sim_split_merge_rule", "splitormergeflag",
                new QFilter("org", "=", orgId).and("scene", "=", scene).toArray());
        if (rule != null) {
            // Every bill gets the same flag; with no matching rule the bills keep the flag they
            // already had.
            bills.forEach(bill -> bill.set("splitormergeflag", rule.getString("splitormergeflag")));
        }
    }

    /**
     * 取抬头默认行的地址电话、开户行及账号，行上有电话、邮箱时一并带出
     */
    public void matchBuyerAddrAndBank(DynamicObject bill, DynamicObjectCollection titleRows) {
        // Only the first row flagged "1" is used; with none, the bill is left unchanged.
        DynamicObject row = titleRows.stream().filter(r -> "1".equals(r.getString("isdefault"))).findFirst()
                .orElse(null);
        if (row == null) {
            return;
        }
        // join drops blank parts, so address "A" with no phone gives "A", and two blanks give an
        // empty string that still overwrites the bill field.
        bill.set("buyeraddr", join(row.getString("address"), row.getString("phone")));
        bill.set("buyerbank", join(row.getString("bank"), row.getString("bankaccount")));
        // Phone and email are set only when non-blank, so a value already on the bill is kept.
        for (String field : new String[] {"phone", "email"}) {
            if (StringUtils.isNotBlank(row.getString(field))) {
                bill.set("buyer" + field, row.getString(field));
            }
        }
    }

    /**
     * 销方税号的开票设置（sim_invoice_setting）带出销方地址电话、开户行及账号
     */
    public void matchSalerAddrAndBank(DynamicObject bill, DynamicObject[] invoiceSettings) {
        String salerTaxNo = bill.getString("salertaxno");
        // The first setting whose tax number equals the bill's seller tax number wins; with no
        // match the seller fields stay as they were.
        Arrays.stream(invoiceSettings).filter(s -> StringUtils.equals(salerTaxNo, s.getString("taxno"))).findFirst()
                .ifPresent(s -> {
                    bill.set("saleraddr", s.getString("invoiceaddr"));
                    bill.set("salerbank", s.getString("openuserbank"));
                });
    }

    /**
     * 按组织的开票人策略（没有时用默认策略）设置开票人、收款人、复核人。
     * drawerstrategy 依次对应三者："1" 策略上指定的人员，"2" 单据创建人，其他不设置
     */
    public void matchDrawer(DynamicObject bill, DynamicObject[] strategies, DynamicObject defaultStrategy) {
        // An organization's own strategy takes precedence over the default; the chosen strategy
        // must not be null.
        DynamicObject strategy = strategies.length > 0 ? strategies[0] : defaultStrategy;
        // Example: "1,2" sets drawer from the strategy's drawer field and payee from the creator's
        // name, leaving reviewer untouched; a missing strategy string becomes one empty code and
        // sets nothing.
        String[] codes = StringUtils.defaultString(strategy.getString("drawerstrategy")).split(",");
        for (int i = 0; i < codes.length && i < DRAWER_FIELDS.length; i++) {
            String code = codes[i].trim();
            if ("1".equals(code)) {
                bill.set(DRAWER_FIELDS[i], strategy.getString(DRAWER_FIELDS[i]));
            } else if ("2".equals(code)) {
                bill.set(DRAWER_FIELDS[i], bill.getString("creator.name"));
            }
        }
    }

    /**
     * 按组织的备注规则拼接备注：方案行依次取单据字段值或固定文本
     */
    public void matchRemark(DynamicObject bill, DynamicObject[] remarks, Map<Object, List<DynamicObject>> schemeMap) {
        // Only the first remark rule is used, so remarks must not be empty.
        List<DynamicObject> schemes = schemeMap.get(remarks[0].getPkValue());
        if (schemes == null || schemes.isEmpty()) {
            return;
        }
        StringBuilder remark = new StringBuilder();
        for (DynamicObject scheme : schemes) {
            String field = scheme.getString("field");
            // A row with a field name takes that bill value, otherwise the fixed text, and null
            // appends nothing: rows [field billno] and [text "/"] on bill B001 give "B001/".
            String value = StringUtils.isBlank(field) ? scheme.getString("text") : bill.getString(field);
            remark.append(StringUtils.defaultString(value));
        }
        bill.set("remark", remark.toString());
    }

    private static String join(String first, String second) {
        return Stream.of(first, second).filter(StringUtils::isNotBlank).collect(Collectors.joining(" "));
    }
}
