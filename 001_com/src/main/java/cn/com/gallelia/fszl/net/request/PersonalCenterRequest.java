package cn.com.gallelia.fszl.net.request;

/**
 * Asks for the member's personal-centre data (deposit status and refund status among them).
 */
public class PersonalCenterRequest {
    private String memberId;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
