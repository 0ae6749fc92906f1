package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 宿主平台替身：查询条件，and 追加到本条件并返回本条件。
 */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /**
     * Evaluated in memory against each row rather than turned into a database query. Values
     * compare as text, with numbers stripped of trailing zeros, so the numbers 5 and 5.00 and the
     * text 5 are all equal, and every chained and must hold as well.
     */
    public boolean test(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        collect(obj, property, found);
        boolean ok;
        switch (cp) {
            case QCP.equals:
                ok = found.stream().anyMatch(v -> same(v, value));
                break;
            case QCP.not_equals:
                ok = found.stream().noneMatch(v -> same(v, value));
                break;
            case QCP.in:
                Collection<?> values = value instanceof Collection ? (Collection<?>) value
                        : Arrays.asList((Object[]) value);
                ok = found.stream().anyMatch(v -> values.stream().anyMatch(x -> same(v, x)));
                break;
            case QCP.like:
                String[] parts = String.valueOf(value).split("%", -1);
                StringBuilder regex = new StringBuilder("(?s)");
                for (int i = 0; i < parts.length; i++) {
                    regex.append(i == 0 ? "" : ".*").append(java.util.regex.Pattern.quote(parts[i]));
                }
                ok = found.stream().anyMatch(v -> v != null && text(v).matches(regex.toString()));
                break;
            default:
                throw new UnsupportedOperationException(cp);
        }
        return ok && ands.stream().allMatch(f -> f.test(obj));
    }

    /**
     * 按路径取值，经过引用或分录（分录任一行命中即可）
     */
    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof Collection) {
            ((Collection<?>) current).forEach(row -> collect(row, path, found));
            return;
        }
        if (!(current instanceof DynamicObject)) {
            found.add(null);
            return;
        }
        DynamicObject obj = (DynamicObject) current;
        int dot = path.indexOf('.');
        if (dot < 0) {
            found.add(obj.getValues().get(path));
        } else {
            collect(obj.getValues().get(path.substring(0, dot)), path.substring(dot + 1), found);
        }
    }

    private static boolean same(Object a, Object b) {
        return Objects.equals(a == null ? null : text(a), b == null ? null : text(b));
    }

    private static String text(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v instanceof Number) {
            return new BigDecimal(v.toString()).stripTrailingZeros().toPlainString();
        }
        return String.valueOf(v);
    }
}
