/*
 * Plain bean for the result of a deposit check, read and written only through getters and setters;
 * payment state is a string while exemption is an int.
 */
package com.zendalia.qhzc.model;

public class LongRentDepositPaidCheckResp {
    /**
     * isPaid : 0未支付,1已支付
     * isExempted : 0,不免押;1免押
     */

    private String isPaid;
    /**
     * Following the comment above, 0 means not exempted and 1 means exempted; being an int, it
     * stays 0 when never set.
     */
    private int isExempted;
    /**
     * Amounts are kept as strings, so a caller has to parse them before doing any arithmetic.
     */
    private String needDepositAmt;
    private String paidDepositAmt;

    public String getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(String isPaid) {
        this.isPaid = isPaid;
    }

    public int getIsExempted() {
        return isExempted;
    }

    public void setIsExempted(int isExempted) {
        this.isExempted = isExempted;
    }

    public String getNeedDepositAmt() {
        return needDepositAmt;
    }

    public void setNeedDepositAmt(String needDepositAmt) {
        this.needDepositAmt = needDepositAmt;
    }

    public String getPaidDepositAmt() {
        return paidDepositAmt;
    }

    public void setPaidDepositAmt(String paidDepositAmt) {
        this.paidDepositAmt = paidDepositAmt;
    }
}
