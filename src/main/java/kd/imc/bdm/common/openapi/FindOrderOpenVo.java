/*
 * Carries the seller tax number and serial number that identify an order query request.
 */
package kd.imc.bdm.common.openapi;

/**
 * 订单查询请求
 */
public class FindOrderOpenVo {

    /**
     * Both fields are null until set; nothing here checks them.
     */
    private String sellerTaxpayerId;
    private String serialNo;

    public String getSellerTaxpayerId() {
        return sellerTaxpayerId;
    }

    public void setSellerTaxpayerId(String sellerTaxpayerId) {
        this.sellerTaxpayerId = sellerTaxpayerId;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }
}
