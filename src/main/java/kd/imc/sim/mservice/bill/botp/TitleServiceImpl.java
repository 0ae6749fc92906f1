/*
 * Searches company records matching a buyer title through OpenInvoiceService. The result list is
 * serialized to JSON text and parsed back, so the caller receives a JSON array rather than
 * CompanyInfo objects.
 */
package kd.imc.sim.mservice.bill.botp;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.imc.bdm.common.model.CompanyInfo;
import kd.imc.bdm.common.service.OpenInvoiceService;

/**
 * @description: 抬头请求相关服务
 */
public class TitleServiceImpl {
    private static Log LOGGER = LogFactory.getLog(TitleServiceImpl.class);


    public JSONArray queryTitle(String buyerTitle) {

        // The empty list is run through the same JSON round trip first. A blank title or a failed
        // lookup therefore still returns an empty array, not null.
        List<CompanyInfo> companyInfoList = new ArrayList<>();
        String resultCompany = JSONObject.toJSONString(companyInfoList);
        JSONArray invoices = JSONObject.parseArray(resultCompany);
        try {
            if(StringUtils.isBlank(buyerTitle)) {
                return invoices;
            }
            OpenInvoiceService openInvoiceService = new OpenInvoiceService();
            companyInfoList = openInvoiceService.queryCompany(buyerTitle);
            resultCompany = JSONObject.toJSONString(companyInfoList);
            invoices = JSONObject.parseArray(resultCompany);
            return invoices;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return invoices;
    }

}
