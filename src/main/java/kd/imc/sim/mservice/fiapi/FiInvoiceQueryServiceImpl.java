/*
 * Answers an open-interface query for the invoices issued against one original bill, given as JSON
 * with a billNo. doBusiness checks the request and loads the bill, and checkBillIsAllIssue
 * confirms that its linked invoices, red-letter infos or red confirmation bills are complete. Only
 * then does InvoiceQueryUtil fetch order details keyed by bill number. convertResult turns them
 * into InvoiceDataVo objects through buildOtherInvoiceInfo, buildMainInfo and buildDetails,
 * filling serial number, check code and PDF link from sim_vatinvoice. On success it also hands a
 * reset of the bill's callback logs to a thread pool, and each handled outcome is returned as
 * serialized ApiResult JSON.
 */
package kd.imc.sim.mservice.fiapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.api.ApiResult;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.imc.bdm.common.enums.IssueStatusEnum;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.interfaceservice.IOpenInterfaceService;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.moduleservice.ResultResponse;
import kd.imc.bdm.common.openapi.FindOrderOpenVo;
import kd.imc.bdm.common.openapi.InvoiceDataDetailVo;
import kd.imc.bdm.common.openapi.InvoiceDataVo;
import kd.imc.bdm.common.openapi.InvoiceDetailVo;
import kd.imc.bdm.common.openapi.OrderDetailVo;
import kd.imc.bdm.common.util.CallbackHelperUtil;
import kd.imc.bdm.common.util.ConvertUpMoneyUtils;
import kd.imc.bdm.common.util.InvoiceQueryUtil;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.PropertieUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 应收发票查询服务
 */
public class FiInvoiceQueryServiceImpl implements IOpenInterfaceService {
    private static Log LOGGER = LogFactory.getLog(FiInvoiceQueryServiceImpl.class);

    /**
     * Entry point: returns a JSON string in every handled case, failing with FI_BILL_NOT_CONTINUE
     * for bad input or an unknown bill and FI_BILL_UN_ISSUE while issuing is unfinished.
     */
    @Override
    public String doBusiness(String requestData) {
        // Runs outside any surrounding transaction; try-with-resources closes the handle on each
        // early return as well.
        try (TXHandle tx = TX.notSupported()) {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info(String.format("接收到的转发请求是：%s", requestData));
            }

            // 校验必传参数
            if (StringUtils.isBlank(requestData)) {
                return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("请求参数不能为空",
                        "FiInvoiceQueryServiceImpl_0", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_NOT_CONTINUE.getCode()));
            }

            // Malformed JSON is not caught here, so the parse exception leaves the method instead
            // of becoming an ApiResult.
            JSONObject dataObj = JSONObject.parseObject(requestData);
            String billNo = dataObj.getString("billNo");
            if (StringUtils.isBlank(billNo)) {
                return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("单据编号不能为空!",
                        "FiInvoiceQueryServiceImpl_1", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_NOT_CONTINUE.getCode()));
            }

            // Only these two fields are loaded; the primary key is still available and
            // checkBillIsAllIssue and updateCallbackLog rely on it.
            String fields = String.join(",", "salertaxno", "orgid");
            QFilter qFilter = new QFilter("billno", QCP.equals, billNo);
            DynamicObject bill = BusinessDataServiceHelper.loadSingle("sim_original_bill", fields, new QFilter[]{qFilter});
            if(bill == null) return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("查无此单据",
                    "FiInvoiceQueryServiceImpl_2", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_NOT_CONTINUE.getCode()));

            // The completeness check runs before the query so that a partly issued bill gets the
            // retry message rather than a partial invoice list.
            boolean isAllIssue = checkBillIsAllIssue(bill);
            if (!isAllIssue) {
                return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("存在待开发票,请稍后重试!",
                        "FiInvoiceQueryServiceImpl_3", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_UN_ISSUE.getCode()));
            }

            FindOrderOpenVo vo = new FindOrderOpenVo();
            vo.setSellerTaxpayerId(bill.getString("salertaxno"));
            vo.setSerialNo(billNo);
            // The returned map is keyed by serial number, which is why convertResult looks the
            // list up by billNo.
            Map<String, List<OrderDetailVo>> invoiceDataMap = InvoiceQueryUtil.getInvoiceDataByOriginalBillNo(vo);
            return convertResult(invoiceDataMap, billNo, bill);
        }
    }

    /**
     * Checks one relation kind at a time, in priority order, and decides on the first kind
     * present: VAT invoices, then red-letter infos, then red confirmation bills. Deleted relations
     * are ignored. Example: one issued sim_vatinvoice plus one sim_red_info with blank infocode
     * gives true, because the red info branch is never reached.
     */
    private boolean checkBillIsAllIssue(DynamicObject oriBillObj) {
        QFilter qFilter = new QFilter("sbillid", QCP.equals, oriBillObj.getPkValue()).and("isdelete", QCP.not_equals, "Y");
        DynamicObject[] billInvRelations = BusinessDataServiceHelper.load("sim_bill_inv_relation", String.join(",", "ttable", "tbillid"), new QFilter[]{qFilter});
        List<Object> invoiceIds = Stream.of(billInvRelations).filter(o -> "sim_vatinvoice".equals(o.getString("ttable"))).map(o -> o.getLong("tbillid")).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(invoiceIds)) {
            DynamicObjectCollection invoices = QueryServiceHelper.query("sim_vatinvoice", "issuestatus", new QFilter("id", QCP.in, invoiceIds).toArray());
            // allMatch is true on an empty result, so ids that match no invoice rows count as
            // issued.
            return invoices.stream().allMatch(invoice -> IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus")));
        }
        List<Object> redInfoIds = Stream.of(billInvRelations).filter(o -> "sim_red_info".equals(o.getString("ttable"))).map(o -> o.getLong("tbillid")).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(redInfoIds)) {
            DynamicObjectCollection redInfos = QueryServiceHelper.query("sim_red_info", "infocode", new QFilter("id", QCP.in, redInfoIds).toArray());
            // A red info without an infocode cannot be matched to an invoice yet, so the bill
            // counts as not fully issued.
            if (redInfos.stream().anyMatch(redInfo -> StringUtils.isBlank(redInfo.getString("infocode")))) {
                return false;
            }
            List<String> infoCodes = redInfos.stream().map(redInfo -> redInfo.getString("infocode")).collect(Collectors.toList());
            // Invoices are found by infocode rather than id; if none exist yet, allMatch again
            // gives true.
            DynamicObjectCollection invoices = QueryServiceHelper.query("sim_vatinvoice", "issuestatus", new QFilter("infocode", QCP.in, infoCodes).toArray());
            return invoices.stream().allMatch(invoice -> IssueStatusEnum.ok.getCode().equals(invoice.getString("issuestatus")));
        }
        // Reached only when no VAT invoice or red info relation exists. If the query yields no
        // rows, allMatch gives true and the bill passes.
        List<Object> redConfirmIds = Stream.of(billInvRelations).filter(o -> "sim_red_confirm_bill".equals(o.getString("ttable"))).map(o -> o.getLong("tbillid")).collect(Collectors.toList());
        DynamicObjectCollection redConfirms = QueryServiceHelper.query("sim_red_confirm_bill", "invoiceno", new QFilter("id", QCP.in, redConfirmIds).toArray());
        return redConfirms.stream().allMatch(redConfirm -> StringUtils.isNotBlank(redConfirm.getString("invoiceno")));
    }

    /**
     * Maps the query result to the response. A null map or a missing or empty list for billNo
     * reports no result. An empty list from buildOtherInvoiceInfo means an invoice still lacks its
     * code or number, so the retry message is returned.
     */
    private String convertResult(Map<String, List<OrderDetailVo>> rMap, String billNo,DynamicObject oriBillObj) {
        if (null == rMap) return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("查无结果",
                "FiInvoiceQueryServiceImpl_4", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_UN_ISSUE.getCode()));

        List<OrderDetailVo> rList = rMap.get(billNo);
        if (null == rList || rList.isEmpty()) return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("查无结果",
                "FiInvoiceQueryServiceImpl_4", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_UN_ISSUE.getCode()));

        List<InvoiceDataVo> resultList = buildOtherInvoiceInfo(rList, billNo);
        if (null == resultList || resultList.isEmpty()) {
            return SerializationUtils.toJsonString(ApiResult.fail(ResManager.loadKDString("存在待开发票,请稍后重试!",
                    "FiInvoiceQueryServiceImpl_3", "imc-sim-mservice", new Object[]{}), ErrorType.FI_BILL_UN_ISSUE.getCode()));
        }

        if (LOGGER.isInfoEnabled()) {
            LOGGER.info(String.format("应收发票查询接口返回报文是：%s", JSON.toJSONString(resultList)));
        }

        // Handed to a thread pool, so the response is returned without waiting for the callback
        // logs to be updated.
        ThreadPools.executeOnce("updateLogs", () -> updateCallbackLog(oriBillObj));

        return SerializationUtils.toJsonString(ResultResponse.valueOfApiResultSuccess(resultList));
    }

    /**
     * Builds one InvoiceDataVo per order detail, in input order. A single invoice missing its
     * number (fully electronic type) or its code or number (other types) discards the whole list,
     * because an empty list signals pending issuance to convertResult.
     */
    private List<InvoiceDataVo> buildOtherInvoiceInfo(List<OrderDetailVo> rList, String billNo) {
        List<InvoiceDataVo> resultList = new ArrayList<>(rList.size());

        for (OrderDetailVo vo : rList) {
            String imcInvoiceType = vo.getInvoiceType();
            InvoiceDataVo dataVo = buildMainInfo(vo);

            dataVo.setBillNo(billNo);

            // Nulls become empty strings so the blank checks and the later setters never see null.
            String invoiceCode = (null == vo.getInvoiceCode()) ? "" : vo.getInvoiceCode();
            String invoiceNum = (null == vo.getInvoiceNumber()) ? "" : vo.getInvoiceNumber();

            // Example: a fully electronic invoice with number null becomes "", and the method
            // returns an empty list at once.
            if (InvoiceUtils.isAllEInvoice(imcInvoiceType) && StringUtils.isBlank(invoiceNum)) return new ArrayList<>();

            if (!InvoiceUtils.isAllEInvoice(imcInvoiceType) && (StringUtils.isBlank(invoiceCode) || StringUtils.isBlank(invoiceNum)))
                return new ArrayList<>();

            DynamicObject vatInvoiceObj = null;

            if (InvoiceUtils.isAllEInvoice(imcInvoiceType) && StringUtils.isNotBlank(invoiceNum)) {
                // Fully electronic invoices are looked up with the code as well, which is "" when
                // the order detail had none.
                vatInvoiceObj = getVatInvoiceByInvCodeNum(invoiceCode, invoiceNum);
            }

            if (!InvoiceUtils.isAllEInvoice(imcInvoiceType) && StringUtils.isNotBlank(invoiceCode) && StringUtils.isNotBlank(invoiceNum)) {
                vatInvoiceObj = getVatInvoiceByInvCodeNum(invoiceCode, invoiceNum);
            }

            // With no matching sim_vatinvoice row, these three fields are sent as empty strings
            // rather than null.
            if (vatInvoiceObj == null) {
                dataVo.setSerialNo("");
                dataVo.setCheckCode("");
                dataVo.setPdfUrl("");
            } else {
                dataVo.setSerialNo(vatInvoiceObj.getString("orderno"));
                dataVo.setCheckCode(vatInvoiceObj.getString("checkcode"));
                dataVo.setPdfUrl(vatInvoiceObj.getString("fileurl"));
            }

            dataVo.setInvoiceCode(invoiceCode);
            dataVo.setInvoiceNo(invoiceNum);
            dataVo.setInvoiceAmount(vo.getTotalAmount());
            dataVo.setTotalTaxAmount(vo.getTotalTaxAmount());
            dataVo.setTotalAmount(vo.getIncludeTaxAmount());
            // Amount in Chinese capital form; a null include-tax amount throws a
            // NullPointerException here.
            dataVo.setTotalAmountCn(ConvertUpMoneyUtils.toChinese(vo.getIncludeTaxAmount().toPlainString()));
            dataVo.setOriginalInvoiceCode(vo.getOriginalInvoiceCode());
            dataVo.setOriginalInvoiceNo(vo.getOriginalInvoiceNumber());
            dataVo.setRemark(vo.getRemark());

            LOGGER.info("FiInvoiceQuery invoiceStatus " + vo.getIssueStatus());

            // Status and flag are converted to the response's own codes and string form.
            dataVo.setInvoiceStatus(CallbackHelperUtil.convertInvStatus(vo.getInvoiceStatus()));
            dataVo.setInventoryFlag(String.valueOf(vo.getInventoryFlag()));

            String inventoryProjectName = "";

            // With the list flag at 1 and invoice property 1 or 0, the goods name reads "see sales
            // list"; every other combination leaves it empty.
            if (1 == vo.getInventoryFlag() && 1 == vo.getInvoiceProperty()) {
                inventoryProjectName = ResManager.loadKDString("详见销货清单", "FiInvoiceQueryServiceImpl_5", "imc-sim-mservice", new Object[]{});
            }

            if (1 == vo.getInventoryFlag() && 0 == vo.getInvoiceProperty()) {
                inventoryProjectName = ResManager.loadKDString("详见销货清单", "FiInvoiceQueryServiceImpl_5", "imc-sim-mservice", new Object[]{});
            }

            dataVo.setInventoryProjectName(inventoryProjectName);

            List<InvoiceDataDetailVo> detailVos = buildDetails(vo.getGoods());
            // The invoice-level tax flag is copied from the first detail line, and is null when
            // there are no goods.
            dataVo.setTaxFlag(detailVos.isEmpty() ? null : detailVos.get(0).getTaxFlag());
            dataVo.setItems(detailVos);
            resultList.add(dataVo);
        }

        return resultList;
    }

    /**
     * Sets callback_status to "0" on every callback log whose business_fid is the bill's primary
     * key and saves them in one update. It returns without saving when none are found.
     */
    private void updateCallbackLog(DynamicObject bill) {
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("应收主动查询发票数据返回前更新发票回调日志表");
        }

        QFilter callBackLogFilter = new QFilter("business_fid", QCP.equals, bill.getPkValue());
        DynamicObject[] callbackLogs = BusinessDataServiceHelper.load("invsm_callback_log", "callback_status", new QFilter[]{callBackLogFilter});

        if (null == callbackLogs || callbackLogs.length <= 0) return;

        List<DynamicObject> logObjs = Lists.newArrayListWithCapacity(callbackLogs.length);

        for (DynamicObject log : callbackLogs) {
            log.set("callback_status", "0");
            logObjs.add(log);
        }

        ImcSaveServiceHelper.update(logObjs);
    }

    /**
     * Copies the header fields of one order detail. A fresh SimpleDateFormat is made per call
     * because the class is not thread-safe.
     */
    private InvoiceDataVo buildMainInfo(OrderDetailVo orderRs) {
        InvoiceDataVo dataVo = new InvoiceDataVo();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String invoiceDate = "";
        try {
            // A null or unformattable date throws inside the try; the error is logged and
            // invoiceDate stays "".
            invoiceDate = sdf.format(orderRs.getInvoiceDate());
        } catch (Exception e) {
            LOGGER.error(String.format("应收查询发票信息日期转换异常:%s", e.getMessage()));
        }
        dataVo.setType(orderRs.getInvoiceProperty());
        dataVo.setInvoiceDate(invoiceDate);
        dataVo.setDrawer(orderRs.getDrawer());
        dataVo.setPayee(orderRs.getPayee());
        dataVo.setReviewer(orderRs.getReviewer());
        dataVo.setSalerTaxNo(orderRs.getSellerTaxpayerId());
        dataVo.setSalerName(orderRs.getSellerName());
        dataVo.setSalerAddressPhone(orderRs.getSellerAddressAndTel());
        dataVo.setSalerAccount(orderRs.getSellerBankAndAccount());
        dataVo.setBuyerTaxNo(orderRs.getBuyerTaxpayerId());
        dataVo.setBuyerName(orderRs.getBuyerName());
        dataVo.setBuyerAddressPhone(orderRs.getBuyerAddressAndTel());
        dataVo.setBuyerAccount(orderRs.getBuyerBankAndAccount());
        dataVo.setBuyerMobilePhone(orderRs.getBuyerRecipientPhone());
        dataVo.setInvoiceType(CallbackHelperUtil.convertInvoiceType(orderRs.getInvoiceType()));
        // No card-bag link is produced, so it is always empty.
        dataVo.setWxCardBagUrl("");
        dataVo.setSplitOrMergeFlag(orderRs.getSplitOrMergeFlag());
        dataVo.setMergeDifferTaxAmount(orderRs.getMergeDifferTaxAmount());
        return dataVo;
    }

    /**
     * Returns one sim_vatinvoice row with all its properties for the exact code and number pair,
     * or null when nothing matches.
     */
    private DynamicObject getVatInvoiceByInvCodeNum(String invoiceCode, String invoiceNum) {
        QFilter filter = new QFilter("invoicecode", QCP.equals, invoiceCode).and(new QFilter("invoiceno", QCP.equals, invoiceNum));
        return QueryServiceHelper.queryOne("sim_vatinvoice", PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice", true), filter.toArray());
    }

    /**
     * Maps goods lines to response detail lines; items must be non-null or size() throws.
     */
    private List<InvoiceDataDetailVo> buildDetails(List<InvoiceDetailVo> items) {
        List<InvoiceDataDetailVo> details = new ArrayList<>(items.size());
        for (InvoiceDetailVo item : items) {
            InvoiceDataDetailVo detailVo = new InvoiceDataDetailVo();
            detailVo.setUnit(item.getUnits());
            detailVo.setSpecModel(item.getSpecification());
            detailVo.setTaxAmount(item.getTaxAmount());
            detailVo.setGoodsName(item.getGoodsName());
            detailVo.setGoodsCode(item.getRevenueCode());
            // A blank price becomes null, while a blank quantity becomes zero.
            detailVo.setUnitPrice(StringUtils.isBlank(item.getPrice()) ? null : new BigDecimal(item.getPrice()));
            detailVo.setNum(StringUtils.isBlank(item.getQuantity()) ? BigDecimal.ZERO : new BigDecimal(item.getQuantity()));
            detailVo.setDetailAmount(item.getAmount());
            // Tax rate is normalised through BigDecimal so scientific notation is expanded; for
            // example "1E-1" becomes "0.1", while "0.130" stays "0.130".
            detailVo.setTaxRate(StringUtils.isBlank(item.getTaxRate()) ? null : new BigDecimal(item.getTaxRate()).toPlainString());
            detailVo.setZeroTaxRateFlag(item.getZeroTaxRateFlag());
            detailVo.setDiscountType(item.getLineProperty() + "");
            detailVo.setPreferentialPolicy(String.valueOf(item.getPrivilegeFlag()));
            detailVo.setVatException(item.getPrivilegeContent());
            // A blank tax flag becomes 0; a non-numeric one throws NumberFormatException and
            // aborts the whole query.
            detailVo.setTaxFlag(StringUtils.isBlank(item.getTaxFlag()) ? 0 : Integer.parseInt(item.getTaxFlag()));
            detailVo.setItemId(item.getBillSourceId());
            details.add(detailVo);
        }
        return details;
    }
}
