/*
 * Request pairing an order number with a member number, both plain strings.
 */
package qhzc.zendalia.com.model;

public class CouponSendReq {
    private String orderNo;
    private String memberNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
