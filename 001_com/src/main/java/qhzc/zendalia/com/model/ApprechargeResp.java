/*
 * Recharge result: the recharge order number, its status text, the total amount and the
 * PayDataBean payment data in appPayVo.
 */
package qhzc.zendalia.com.model;

public class ApprechargeResp {

    private String rechargeOrderNo;
    private String rechargeStatus;
    /**
     * A double, unlike the string amounts in the requests; it stays 0.0 when never set.
     */
    private double totalAmount;
    private PayDataBean appPayVo;

    public String getRechargeOrderNo() {
        return rechargeOrderNo;
    }

    public void setRechargeOrderNo(String rechargeOrderNo) {
        this.rechargeOrderNo = rechargeOrderNo;
    }

    public String getRechargeStatus() {
        return rechargeStatus;
    }

    public void setRechargeStatus(String rechargeStatus) {
        this.rechargeStatus = rechargeStatus;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public PayDataBean getAppPayVo() {
        return appPayVo;
    }

    public void setAppPayVo(PayDataBean appPayVo) {
        this.appPayVo = appPayVo;
    }

}
