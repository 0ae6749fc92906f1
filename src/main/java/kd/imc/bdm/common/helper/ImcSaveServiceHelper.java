/*
 * Passes saves to SaveServiceHelper.save; update only turns the list into an array first and saves
 * it the same way.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 保存
 */
public class ImcSaveServiceHelper {
    public static Object[] save(DynamicObject... objs) {
        return SaveServiceHelper.save(objs);
    }

    public static Object[] update(List<DynamicObject> objs) {
        // update uses save as well, so new and existing objects are handled alike.
        return SaveServiceHelper.save(objs.toArray(new DynamicObject[0]));
    }
}
