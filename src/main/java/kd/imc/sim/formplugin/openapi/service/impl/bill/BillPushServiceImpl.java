package kd.imc.sim.formplugin.openapi.service.impl.bill;

import kd.bos.entity.api.ApiResult;
import kd.imc.sim.common.vo.openapi.RequestVo;

public class BillPushServiceImpl {
    public ApiResult processer(RequestVo requestVo) {
        throw new UnsupportedOperationException();
    }
}
