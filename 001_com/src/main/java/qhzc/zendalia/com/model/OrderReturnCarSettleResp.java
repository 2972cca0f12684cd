/*
 * Holds the settlement result after a car return: order number, an agreement status code and two
 * amounts, one paid from the account and one still to pay.
 */
package qhzc.zendalia.com.model;

public class OrderReturnCarSettleResp {
    private int agreementStatus;
    /**
     * Amounts are doubles that read 0.0 when unset, and no amount is computed here.
     */
    private double accountPayAmount;
    private double needPayAmount;
    private String orderNo;

    public double getAccountPayAmount() {
        return accountPayAmount;
    }

    public void setAccountPayAmount(double accountPayAmount) {
        this.accountPayAmount = accountPayAmount;
    }

    public int getAgreementStatus() {
        return agreementStatus;
    }

    public void setAgreementStatus(int agreementStatus) {
        this.agreementStatus = agreementStatus;
    }

    public double getNeedPayAmount() {
        return needPayAmount;
    }

    public void setNeedPayAmount(double needPayAmount) {
        this.needPayAmount = needPayAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
