package cn.com.gallelia.fszl.net.request;

/**
 * Asks for the member's deposit detail, with the amount still to pay.
 */
public class DepositDetailRequest {
    private String memberId;

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
