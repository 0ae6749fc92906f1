/*
 * Checks ServiceFactory's lookup. Each listed simple class name must give an instance of exactly
 * that class and the same object on a second call, and CheckBillDealService must also resolve by
 * Class to that object. An unknown name must throw a RuntimeException whose message is the name
 * followed by 对应的服务实现未找到.
 */
package kd.imc.sim.servicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import kd.imc.sim.mservice.bill.botp.CheckBillDealService;

public class ServiceFactoryTest {
    @Test
    public void resolvesEveryJobServiceByNameOnce() {
        String[] names = {"FiBillPushServiceImpl", "FiInvoiceCancelServiceImpl", "FiInvoiceQueryServiceImpl",
                "OriginalBillServiceImpl", "CheckBillDealService", "DeviceServiceImpl", "TitleServiceImpl",
                "BillUpdateServiceImpl", "OBBotpConvertServiceImpl"};
        for (String name : names) {
            Object service = ServiceFactory.getService(name);
            assertEquals(name, service.getClass().getSimpleName());
            assertSame(service, ServiceFactory.getService(name));
        }
        assertSame(ServiceFactory.getService("CheckBillDealService"), ServiceFactory.getService(CheckBillDealService.class));
    }

    @Test
    public void unknownNameNamesItself() {
        try {
            ServiceFactory.getService("NoSuchService");
            // fail throws AssertionError, not a RuntimeException, so it escapes the catch when the
            // lookup does not throw.
            fail();
        } catch (RuntimeException e) {
            assertEquals("NoSuchService对应的服务实现未找到", e.getMessage());
        }
    }
}
