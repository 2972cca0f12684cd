/*
 * Write-only settle request holding an orderNo, a redPacket flag that defaults to false, and a
 * couponId string.
 */
package qhzc.zendalia.com.model;

public class OrderReturnCarSettleReq {
    private String orderNo;
    private boolean redPacket;
    private String couponId;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
