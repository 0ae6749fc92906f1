package kd.imc.sim.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.api.ApiResult;
import kd.imc.bdm.common.dto.BillCheckProcessDto;

public class BillValidaterHelper {
    public static ApiResult validBillInvoice(DynamicObject bill, boolean isRed, BillCheckProcessDto dto) {
        throw new UnsupportedOperationException();
    }
}
