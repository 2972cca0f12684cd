/*
 * Request pairing a member number with an order number, both plain strings.
 */
package qhzc.zendalia.com.model;

public class GetCouponCodeReq {
    private String memberNo;
    private String orderNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
