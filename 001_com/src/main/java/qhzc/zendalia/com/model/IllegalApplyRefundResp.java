/*
 * Turns a stored string code into a boolean.
 */
package qhzc.zendalia.com.model;

public class IllegalApplyRefundResp {
    private String haveUnreadMessage;

    /**
     * True only for the exact string "1"; null, "0" or any other text gives false. Calling equals
     * on the literal keeps a null field from throwing.
     */
    public boolean haveUnreadMessage() {
        return "1".equals(haveUnreadMessage);
    }
}
