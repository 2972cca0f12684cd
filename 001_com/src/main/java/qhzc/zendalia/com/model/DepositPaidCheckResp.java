/*
 * Holds the result of a deposit payment check and turns its string codes into boolean queries.
 * isPaid() compares isPaid to "1". The three third-party checks test isPaidThird against "0", "1"
 * and "2". setPaied marks both as paid.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * 免押金确认支付结果resp
 */
public class DepositPaidCheckResp {

    private String isPaid;
    /**
     * Starts at "0", so before anything sets it isNonPaidThird is true and the other two checks
     * are false. Any other code makes all three false.
     */
    private String isPaidThird = "0";//是否支付三方 0-未支付  1-全部支付 2-部分支付
    private String paidDepositAmt;
    private String thirdPartyCarDeposit;

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public boolean isPaid() {
        // TextUtils.equals accepts null, so a missing isPaid returns false instead of throwing.
        return TextUtils.equals("1", isPaid);
    }

    /**
     * Sets isPaid through its setter and isPaidThird directly to "1". Afterwards both isPaid() and
     * isPaidThird() return true.
     */
    public void setPaied() {
        setIsPaid("1");
        isPaidThird = "1";
    }

    public boolean isNonPaidThird() {
        return TextUtils.equals(isPaidThird, "0");
    }

    public boolean isPartPaidThird() {
        return TextUtils.equals(isPaidThird, "2");
    }

    public boolean isPaidThird() {
        return TextUtils.equals(isPaidThird, "1");
    }

    public String getPaidDepositAmt() {
        return paidDepositAmt;
    }

    public void setPaidDepositAmt(String paidDepositAmt) {
        this.paidDepositAmt = paidDepositAmt;
    }

    public String getThirdPartyCarDeposit() {
        return thirdPartyCarDeposit;
    }

    public void setThirdPartyCarDeposit(String thirdPartyCarDeposit) {
        this.thirdPartyCarDeposit = thirdPartyCarDeposit;
    }
}
