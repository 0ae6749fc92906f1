/*
 * Numbers invoices per device from the taxdevice_ledger rows in MemoryStore and marks issued ones
 * cancelled; both methods are synchronized so numbering and cancel checks never interleave.
 */
package taxdevice;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.MemoryStore;

/**
 * 税控设备替身：开具时分配发票代码（全电票为空）、本设备的下一个发票号码、校验码和开票时间；
 * 作废时登记为已作废，未开具或已作废的发票拒绝作废。开具记录保存在 taxdevice_ledger。
 */
public class TaxControlDevice {
    private static final String LEDGER = "taxdevice_ledger";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static synchronized Map<String, Object> issue(String deviceNo, String invoiceType, boolean allElectronic) {
        if (deviceNo == null || deviceNo.trim().isEmpty()) {
            throw new IllegalStateException("税控设备：盘号不能为空");
        }
        List<DynamicObject> issued = MemoryStore.load(LEDGER, new QFilter("deviceno", "=", deviceNo).toArray(), null);
        // The next number is the device's highest seq plus one, so seq 1, 2, 3 gives 4, and an
        // empty ledger gives 1.
        long next = issued.stream().mapToLong(row -> row.getLong("seq")).max().orElse(0L) + 1;
        Date now = new Date();
        String code = allElectronic ? "" : new SimpleDateFormat("yy").format(now)
                + String.format("%010d", Math.abs((long) (deviceNo + invoiceType).hashCode()) % 10000000000L);
        String number = allElectronic ? new SimpleDateFormat("yy").format(now) + String.format("%018d", next)
                : String.format("%08d", next);
        StringBuilder checkCode = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            checkCode.append(RANDOM.nextInt(10));
        }
        DynamicObject row = new DynamicObject(LEDGER);
        row.set("deviceno", deviceNo);
        row.set("invoicecode", code);
        row.set("invoiceno", number);
        row.set("seq", next);
        row.set("cancelled", false);
        MemoryStore.save(row);
        Map<String, Object> result = new HashMap<>();
        result.put("invoiceCode", code);
        result.put("invoiceNo", number);
        result.put("checkCode", checkCode.toString());
        result.put("issueTime", now);
        return result;
    }

    public static synchronized void cancel(String deviceNo, String invoiceCode, String invoiceNo) {
        QFilter filter = new QFilter("deviceno", "=", deviceNo).and("invoiceno", "=", invoiceNo).and("invoicecode", "=", invoiceCode == null ? "" : invoiceCode);
        List<DynamicObject> rows = MemoryStore.load(LEDGER, filter.toArray(), null);
        if (rows.isEmpty()) {
            throw new IllegalStateException("税控设备：未开具此发票");
        }
        DynamicObject row = rows.get(0);
        if (row.getBoolean("cancelled")) {
            throw new IllegalStateException("税控设备：发票已作废");
        }
        row.set("cancelled", true);
        MemoryStore.save(row);
    }
}
