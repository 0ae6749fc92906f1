/*
 * Checks the title lookup, which searches stored buyer titles by a name fragment and answers a
 * JSON array holding tax number, bank and phone. Bank and phone come from the title's default row,
 * or from its first row when no row is marked default.
 */
package kd.imc.sim.mservice.bill.botp;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;

import kd.bos.servicehelper.MemoryStore;
import kd.imc.sim.servicehelper.ServiceFactory;

public class TitleServiceImplTest {

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        MemoryStore.loadFile("stubs/data.json");
    }

    @Test
    public void queryTitleMatchesAndTakesDefaultRow() {
        TitleServiceImpl service = (TitleServiceImpl) ServiceFactory.getService("TitleServiceImpl");
        // The fragment matches two stored titles, and they come back in a fixed order that the
        // index-based checks rely on.
        JSONArray found = service.queryTitle("星河");
        assertEquals(2, found.size());
        JSONObject shanghai = found.getJSONObject(0);
        assertEquals("91310115MA1H6XH01A", shanghai.getString("taxNo"));
        // 默认行（第二行）
        assertEquals("3100150000000002", shanghai.getString("bankAccount"));
        assertEquals("021-50000002", shanghai.getString("phone"));
        // 无默认行取首行
        assertEquals("招商银行文三支行", found.getJSONObject(1).getString("bankName"));
        // A blank keyword returns an empty array instead of matching every title.
        assertEquals(0, service.queryTitle(" ").size());
    }
}
