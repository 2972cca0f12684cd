package cn.com.gallelia.fszl.net.params;

/**
 * Asks for one page (from 1) of the member's unused time-share coupons.
 */
public class CouponListRequest {
    private String memberNo;
    private String pageNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }
}
