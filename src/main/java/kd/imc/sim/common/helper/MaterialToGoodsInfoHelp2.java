package kd.imc.sim.common.helper;

import java.util.List;
import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.dto.BillVo;
import kd.imc.bdm.common.dto.GoodsInfoVo;
import kd.imc.sim.common.dto.goodsinfo.UnitConversionConfig;

public class MaterialToGoodsInfoHelp2 {
    public static void instanceMaterialInfoUtilByBillList2(List<BillVo> bills, Long orgId, boolean isBotp) {
        throw new UnsupportedOperationException();
    }
    public static GoodsInfoVo getGoodByMaterial(DynamicObject bill, String number, String name) {
        throw new UnsupportedOperationException();
    }
    public static GoodsInfoVo getGoodByType(DynamicObject bill, String typeNumber, String typeName) {
        throw new UnsupportedOperationException();
    }
    public static GoodsInfoVo getGoodByExpenseItem(DynamicObject bill, String number, String name) {
        throw new UnsupportedOperationException();
    }
    public static void setUnitConversion(UnitConversionConfig config, GoodsInfoVo goodsInfo, DynamicObject item) {
        throw new UnsupportedOperationException();
    }
}
