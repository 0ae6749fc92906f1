package kd.imc.bdm.common.util;

import java.util.List;
import java.util.Map;
import kd.imc.bdm.common.openapi.FindOrderOpenVo;
import kd.imc.bdm.common.openapi.OrderDetailVo;

public class InvoiceQueryUtil {
    public static Map<String, List<OrderDetailVo>> getInvoiceDataByOriginalBillNo(FindOrderOpenVo vo) {
        throw new UnsupportedOperationException();
    }
}
