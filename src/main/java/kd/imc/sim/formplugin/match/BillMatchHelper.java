package kd.imc.sim.formplugin.match;

import java.util.List;
import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class BillMatchHelper {
    public DynamicObject[] getRemarkArr(Long orgId) {
        throw new UnsupportedOperationException();
    }
    public Map<Object, List<DynamicObject>> getRemarkSchemeMap(DynamicObject[] remarks) {
        throw new UnsupportedOperationException();
    }
    public void matchSplitOrMergeRule(Long orgId, List<DynamicObject> bills, String scene) {
        throw new UnsupportedOperationException();
    }
    public void matchBuyerAddrAndBank(DynamicObject bill, DynamicObjectCollection titleRows) {
        throw new UnsupportedOperationException();
    }
    public void matchSalerAddrAndBank(DynamicObject bill, DynamicObject[] invoiceSettings) {
        throw new UnsupportedOperationException();
    }
    public void matchDrawer(DynamicObject bill, DynamicObject[] strategies, DynamicObject defaultStrategy) {
        throw new UnsupportedOperationException();
    }
    public void matchRemark(DynamicObject bill, DynamicObject[] remarks, Map<Object, List<DynamicObject>> schemeMap) {
        throw new UnsupportedOperationException();
    }
}
