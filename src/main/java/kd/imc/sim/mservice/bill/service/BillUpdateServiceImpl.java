/*
 * Copies pushed and unpushed amounts and quantities from a JSON array onto stored original bills
 * and their entry rows, then saves them. The method parses the array into UpdateBillVo objects,
 * loads every referenced bill with only the push-related fields, and indexes bills and entries by
 * primary key. It then copies each request value onto the matching record. The result is always a
 * JSON object holding errCode and message. Every validation failure returns before the single save
 * call, so nothing is written unless each requested bill and entry is found.
 */
package kd.imc.sim.mservice.bill.service;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.dto.UpdateBillItemVo;
import kd.imc.bdm.common.dto.UpdateBillVo;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;

public class BillUpdateServiceImpl {


	private static Log LOGGER = LogFactory.getLog(BillUpdateServiceImpl.class);

	public JSONObject updateBills(String param) {
		// The raw request is logged before any check, so blank or malformed input still appears in
		// the log.
		LOGGER.info(String.format("BillUpdateServiceImplParam:%s", param));	
		JSONObject result = new JSONObject();

		if (StringUtils.isBlank(param)) {
			result.put("errCode", ErrorType.EMPTY_PARAM.getCode());
			result.put("message", ErrorType.EMPTY_PARAM.getName());
			return result;
		}
		List<UpdateBillVo> updateBillVos = null;
		try {
			// Input that is not a JSON array of UpdateBillVo ends here with FI_PARAM_ERROR, before
			// any load.
			updateBillVos = JSONObject.parseArray(param, UpdateBillVo.class);
		}catch (Exception e) {
			result.put("errCode", ErrorType.FI_PARAM_ERROR.getCode());
			result.put("message", ErrorType.FI_PARAM_ERROR.getName());
			return result;
		}
		// Duplicate pks collapse in the set: two request objects with pk 7 load one bill, and both
		// update it in order, so the later values win.
		Set<Long> billPkSet = updateBillVos.stream().map(o->o.getPk()).collect(Collectors.toSet());
		// Entry fields carry the sim_original_bill_item prefix so the load also brings in the
		// entry rows that are updated below.
		String fields = String.join(",", "pushamount","unpushamount","pushlocalamount","unpushlocalamount","sim_original_bill_item.pushamt","sim_original_bill_item.unpushamt","sim_original_bill_item.pushlocalamt","sim_original_bill_item.unpushlocalamt","sim_original_bill_item.pushnum","sim_original_bill_item.unpushnum");
		DynamicObject[] bills = BusinessDataServiceHelper.load("sim_original_bill", fields, new QFilter("id", "in", billPkSet.toArray()).toArray());
		if(bills.length == 0 ) {
			result.put("errCode", ErrorType.FI_QUEYR_NO_BILL.getCode());
			result.put("message", ErrorType.FI_QUEYR_NO_BILL.getName());
			return result;
		}
		// The request pks must all exist: asking for {1,2,3} when only 1 and 2 load gives 2 != 3
		// and FI_QUERY_NUM_NOT_EQUALS.
		if(bills.length != billPkSet.size()) {
			result.put("errCode", ErrorType.FI_QUERY_NUM_NOT_EQUALS.getCode());
			result.put("message", ErrorType.FI_QUERY_NUM_NOT_EQUALS.getName());
			return result;
		}
		HashMap<Object, DynamicObject> billPkMap = new HashMap<Object, DynamicObject>();
		// Entries from all loaded bills share one map, so an item pk is found even if it is listed
		// under a different bill in the request.
		HashMap<Object, DynamicObject> billItemPkMap = new HashMap<Object, DynamicObject>();
		for (DynamicObject bill : bills) {
			billPkMap.put(bill.getPkValue(), bill);
			DynamicObjectCollection items = bill.getDynamicObjectCollection("sim_original_bill_item");
			for(DynamicObject item:items) {
				billItemPkMap.put(item.getPkValue(), item);
			}
		}

		try {
			for (UpdateBillVo billVo : updateBillVos) {
				DynamicObject bill = billPkMap.get(billVo.getPk());
				if(null==bill) {
					result.put("errCode", ErrorType.FI_BILL_PK_WITHOUT_BILL.getCode());
					result.put("message", String.format(ResManager.loadKDString("未找到pk为%s的开票申请单","BillUpdateServiceImpl_0", "imc-sim-mservice"), billVo.getPk()));
					return result;
				}
				bill.set("pushamount", billVo.getPushAmount());
				bill.set("unpushamount", billVo.getUnPushAmount());
				bill.set("pushlocalamount", billVo.getPushLocalAmount());
				bill.set("unpushlocalamount", billVo.getUnPushLocalAmount());

				// A null item list fails the whole request, but an empty list passes and updates
				// only the header amounts.
				if(null==billVo.getItems()) {
					result.put("errCode", ErrorType.FI_BILL_WITHOUT_BILL_ITEMS.getCode());
					result.put("message", String.format(ResManager.loadKDString("pk为%s的开票申请单没有明细信息","BillUpdateServiceImpl_1", "imc-sim-mservice"), billVo.getPk()));
					return result;
				}
				
				for(UpdateBillItemVo itemVo : billVo.getItems()) {
					Long pk = itemVo.getPk();
					DynamicObject item = billItemPkMap.get(pk);
					if(null==item) {
						result.put("errCode", ErrorType.FI_BILL_PK_WITHOUT_BILL_ENTRY.getCode());
						result.put("message", String.format(ResManager.loadKDString("未找到pk为%s的开票申请单明细","BillUpdateServiceImpl_2", "imc-sim-mservice"), pk));
						return result;
					}
					item.set("pushamt", itemVo.getPushAmt());
					item.set("unpushamt", itemVo.getUnPushAmt());
					item.set("pushlocalamt", itemVo.getPushLocalAmt());
					item.set("unpushlocalamt", itemVo.getUnPushLocalAmt());
					item.set("pushnum", itemVo.getPushNum());
					item.set("unpushnum", itemVo.getUnPushNum());
				}
			}
			// All loaded bills are saved together in one call, only after every request object has
			// been applied.
			ImcSaveServiceHelper.save(bills);
			
			result.put("errCode", ErrorType.SUCCESS.getCode());
			result.put("message", ErrorType.SUCCESS.getName());
			
		}catch (Exception e) {
			LOGGER.error(String.format("updateBillsError:%s",e.getMessage()), e);
			result.put("errCode", ErrorType.FAIL.getCode());
			result.put("message", ErrorType.FAIL.getName());
		}
		return result;
	}
	
	
}
