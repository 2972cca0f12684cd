/*
 * Request for one order's details: an order number, a member number, a coupon id and two switches.
 * couponCalcFlag is an int that stays 0, and redPacket a boolean that stays false, when their
 * setters are never called.
 */
package qhzc.zendalia.com.model;

public class GetOrderDetailReq {
    private String orderNo;
    private String memberNo;
    private int couponCalcFlag;
    private String couponId;
    private boolean redPacket;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setCouponCalcFlag(int couponCalcFlag) {
        this.couponCalcFlag = couponCalcFlag;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }
}
