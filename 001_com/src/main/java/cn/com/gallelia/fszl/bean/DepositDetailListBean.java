package cn.com.gallelia.fszl.bean;

/**
 * One movement of the member's deposit: depositCode "1" paid in, "2" refunded; the amount and when.
 */
public class DepositDetailListBean {
    private String depositCode;
    private String holdAmount;
    private String transDateDesc;

    public String getDepositCode() {
        return depositCode;
    }

    public String getHoldAmount() {
        return holdAmount;
    }

    public String getTransDateDesc() {
        return transDateDesc;
    }
}
