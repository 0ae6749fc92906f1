/*
 * Tests EquipmentHelper.checkTerminalNo against data loaded from stubs/data.json. Success maps to
 * "ok" and a KDBizException to its message, so each assertion compares the exact error text.
 */
package kd.imc.bdm.common.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.MemoryStore;

public class EquipmentHelperTest {
    @Before
    public void load() throws Exception {
        // Clearing before loading gives every test the same store contents.
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    static String check(String deviceNo, String terminalNo, String taxNo) {
        try {
            // The tax number comes before the terminal number in this call, unlike the order of
            // check's own parameters.
            EquipmentHelper.checkTerminalNo(deviceNo, taxNo, terminalNo, "026");
            return "ok";
        } catch (KDBizException e) {
            return e.getMessage();
        }
    }

    @Test
    public void terminalMustExistOnceAndTaxNoBelongToAnOrg() {
        assertEquals("ok", check("661100000001", "0", "91310000MA1FL8XQ0A"));
        assertEquals("税控设备661100000001下不存在终端号9", check("661100000001", "9", "91310000MA1FL8XQ0A"));
        assertEquals("税控设备661100000404下终端号0重复", check("661100000404", "0", "91310000MA1FL8XQ0A"));
        assertEquals("组织信息中不存在销方税号91000000000000000X", check("661100000404", "1", "91000000000000000X"));
    }
}
