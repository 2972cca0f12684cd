/*
 * Response bean with getters and setters for three strings: the isPaid flag, the paid amount and
 * the needed amount. Because flag and amounts stay strings, callers must parse them before
 * comparing or doing arithmetic.
 */
package qhzc.zendalia.com.model;

/**
 * Description:<br>
 * 违章保证金请求响应
 */
public class DepositWzPaidCheckResp {

    private String isPaid;
    private String paidDepositAmt;
    private String needDepositAmt;

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public String getPaidDepositAmt() {
        return paidDepositAmt;
    }

    public void setPaidDepositAmt(String paidDepositAmt) {
        this.paidDepositAmt = paidDepositAmt;
    }

    public String getNeedDepositAmt() {
        return needDepositAmt;
    }

    public void setNeedDepositAmt(String needDepositAmt) {
        this.needDepositAmt = needDepositAmt;
    }
}
