package cn.com.gallelia.fszl.net.request;

/**
 * Asks for one page (from 1) of the member's balance history.
 */
public class ChargeListRequest {
    private String memberNo;
    private int pageNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
