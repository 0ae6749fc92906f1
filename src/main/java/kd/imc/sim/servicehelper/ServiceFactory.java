/*
 * Resolves a service name to a fully qualified implementation class name through a fixed lookup
 * table, then obtains that class's instance from TypesContainer. Callers pass either a name string
 * or a class, whose simple name becomes the lookup key.
 */
package kd.imc.sim.servicehelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.resource.ResManager;

public class ServiceFactory {
	/**
	 * Written only in the static block below and read afterwards, so entries are fixed once the
	 * class has loaded.
	 */
	private static Map<String, String> serviceMap = new HashMap<>();

	static {
		serviceMap.put("FiInvoiceCancelServiceImpl", "kd.imc.sim.mservice.fiapi.FiInvoiceCancelServiceImpl");
		serviceMap.put("FiInvoiceQueryServiceImpl", "kd.imc.sim.mservice.fiapi.FiInvoiceQueryServiceImpl");
		serviceMap.put("FiBillPushServiceImpl", "kd.imc.sim.mservice.fiapi.FiBillPushServiceImpl");
		serviceMap.put("OriginalBillServiceImpl", "kd.imc.sim.mservice.bill.service.OriginalBillServiceImpl");
		serviceMap.put("CheckBillDealService", "kd.imc.sim.mservice.bill.botp.CheckBillDealService");
		serviceMap.put("InvoiceMicroService", "kd.imc.sim.mservice.issuing.InvoiceMicroService");
		serviceMap.put("IssuedInvoiceQueryServiceImpl", "kd.imc.sim.mservice.issuing.IssuedInvoiceQueryServiceImpl");
		// The key and the class name differ here, so asking for InvoiceAddServiceImpl yields
		// InvoiceAddFromInputInvoiceServiceImpl.
		serviceMap.put("InvoiceAddServiceImpl", "kd.imc.sim.mservice.issuing.InvoiceAddFromInputInvoiceServiceImpl");
		serviceMap.put("AsyncIssueInvoiceQueryImpl", "kd.imc.sim.mservice.issuing.AsyncIssueInvoiceQueryImpl");
		serviceMap.put("RedConfirmAndInvoiceRepairServiceImpl", "kd.imc.sim.mservice.invoice.RedConfirmAndInvoiceRepairServiceImpl");
		serviceMap.put("OBBotpConvertServiceImpl", "kd.imc.sim.mservice.bill.botp.OBBotpConvertServiceImpl");
		serviceMap.put("TitleServiceImpl", "kd.imc.sim.mservice.bill.botp.TitleServiceImpl");
		serviceMap.put("DeviceServiceImpl", "kd.imc.sim.mservice.bill.botp.DeviceServiceImpl");
		serviceMap.put("InvoiceWriteBack2OriginalBillServiceImpl", "kd.imc.sim.mservice.issuing.InvoiceWriteBack2OriginalBillServiceImpl");
		serviceMap.put("InvoiceCancelWriteBack2OriginalBillServiceImpl", "kd.imc.sim.mservice.issuing.InvoiceCancelWriteBack2OriginalBillServiceImpl");
		serviceMap.put("IsmcCallBackServiceImpl", "kd.imc.sim.mservice.ismc.IsmcCallBackServiceImpl");
		serviceMap.put("BillUpdateServiceImpl", "kd.imc.sim.mservice.bill.service.BillUpdateServiceImpl");
		serviceMap.put("BillCenterCallBackServiceImpl", "kd.imc.sim.billcenter.issuecallback.BillCenterCallBackServiceImpl");
	}

	public static <T> T getService(Class<T> clazz) {
		// Only the simple name is used, so the package of clazz is ignored. The cast is unchecked,
		// so a type mismatch shows up as a ClassCastException where the caller uses the result.
		return (T) getService(clazz.getSimpleName());
	}

	public static Object getService(String serviceName) {
		String className = serviceMap.get(serviceName);
		// An unregistered name, including any name not listed above, fails at once rather than
		// returning null.
		if (className == null) {
			throw new RuntimeException(String.format(ResManager.loadKDString("%s对应的服务实现未找到", "ServiceFactory_0", "imc-sim-mservice", new Object[0]), serviceName));
		}
		// Instance creation and reuse are delegated to TypesContainer by full class name, and this
		// class caches nothing itself.
		return TypesContainer.getOrRegisterSingletonInstance(className);
	}
}
