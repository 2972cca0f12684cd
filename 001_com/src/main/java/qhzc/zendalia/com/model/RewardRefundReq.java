/*
 * Carries the parameters of a refund request: account type, record id and refund amount as a
 * string. It has setters only.
 */
package qhzc.zendalia.com.model;

/**
 * 退款请求参数类
 */

public class RewardRefundReq {
    private String accountType;
    private String id;
    private String refundAmount;

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
    public void setRefundAmount(String refundAmount) {
        this.refundAmount = refundAmount;
    }

    public void setId(String id) {
        this.id = id;
    }
}
