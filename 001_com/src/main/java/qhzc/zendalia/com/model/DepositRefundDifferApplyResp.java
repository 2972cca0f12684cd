/*
 * Answer with a success flag and a message string; the flag defaults to false when unfilled.
 */
package qhzc.zendalia.com.model;

public class DepositRefundDifferApplyResp {
    private boolean refundDifferSuccess;
    private String msg;

    public boolean isRefundDifferSuccess() {
        return refundDifferSuccess;
    }

    public String getMsg() {
        return msg;
    }
}
