package cn.com.gallelia.fszl.net.params;

/**
 * Asks for one page (from 1) of the member's time-share orders.
 */
public class OrderListRequest {
    private String memberNo;
    private int pageNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
