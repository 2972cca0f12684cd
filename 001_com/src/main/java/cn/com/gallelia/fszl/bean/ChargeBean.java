package cn.com.gallelia.fszl.bean;

/**
 * One entry of the member's balance history: what it was (top-up, order payment, refund), the
 * amount that came in or went out, and when.
 */
public class ChargeBean {
    private String transCodeDesc;
    private String incomeAmount;
    private String expendAmount;
    private String transDateDesc;

    public String getTransCodeDesc() {
        return transCodeDesc;
    }

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public String getExpendAmount() {
        return expendAmount;
    }

    public String getTransDateDesc() {
        return transDateDesc;
    }
}
