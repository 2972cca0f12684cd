package cn.com.gallelia.fszl.net.request;

/**
 * Asks whether the member may rent: blacklist, certification, deposit and refund status.
 */
public class GetStatusRequest {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
