package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;

public class DrawerStrategyHelper {
    public static DynamicObject[] queryDrawerStrategyByOrg(Long orgId) {
        throw new UnsupportedOperationException();
    }
}
