/*
 * Wraps the current order returned after a car pickup and reports success from that order's
 * status.
 */
package qhzc.zendalia.com.model;

import app.util.OrderStatus;

/**
 * Description: 取车响应
 */
public class OrderPickCarResp {

    private GetNowadayOrderResp getNowadayOrderResponse;

    public GetNowadayOrderResp getGetNowadayOrderResponse() {
        return getNowadayOrderResponse;
    }

    public void setGetNowadayOrderResponse(GetNowadayOrderResp getNowadayOrderResponse) {
        this.getNowadayOrderResponse = getNowadayOrderResponse;
    }

    /**
     * False when no order came back; otherwise true only if OrderStatus.isAwaitingReturn accepts
     * the order's status.
     */
    public boolean isTakeCarSuccess() {
        return getNowadayOrderResponse != null && OrderStatus.isAwaitingReturn(getNowadayOrderResponse.getOrderStatus());
    }
}
