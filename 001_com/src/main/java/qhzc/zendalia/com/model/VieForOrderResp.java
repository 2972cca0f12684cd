/*
 * Read-only response holding an order number, a response code and an error message, all Strings
 * with getters and no setters.
 */
package qhzc.zendalia.com.model;

public class VieForOrderResp {
    private String orderNo;                        // 取消接单成功的订单
    private String responseCode;                                //应答码
    private String responseMsg;                                    //错误提示

    public String getOrderNo() {
        return orderNo;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }
}
