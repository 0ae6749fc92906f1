/*
 * Checks that the device lookup answers an org's default tax device as JSON holding its device
 * number and terminal number. An org without a usable default device gets an object whose deviceNo
 * is empty.
 */
package kd.imc.sim.mservice.bill.botp;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.servicehelper.ServiceFactory;

public class DeviceServiceImplTest {
    private final DeviceServiceImpl service = (DeviceServiceImpl) ServiceFactory.getService("DeviceServiceImpl");

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    @Test
    public void answersTheOrgsDefaultDevice() {
        JSONObject device = service.queryDeviceByOrg(1000000000000000001L);
        assertEquals("661100000001", device.getString("deviceNo"));
        assertEquals("0", device.getString("terminalno"));
        // The second org has no default device, so the answer holds only an empty deviceNo and no
        // terminal number.
        assertEquals("{\"deviceNo\":\"\"}", service.queryDeviceByOrg(1000000000000000002L).toJSONString());
    }

    @Test
    public void disabledDefaultDeviceIsNoDevice() {
        DynamicObject device = BusinessDataServiceHelper.loadSingle(1000000000000000101L, "bdm_equipment");
        // Setting enable to "0" and saving the stored device is enough for the lookup to treat the
        // first org as having no device.
        device.set("enable", "0");
        MemoryStore.save(device);
        assertEquals("", service.queryDeviceByOrg(1000000000000000001L).getString("deviceNo"));
    }
}
