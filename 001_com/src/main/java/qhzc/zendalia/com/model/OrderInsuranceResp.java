/*
 * Read-only answer with a needInsurance flag, false by default, and two message strings, message1
 * and message2.
 */
package qhzc.zendalia.com.model;

public class OrderInsuranceResp {
    private boolean needInsurance;
    private String message1;
    private String message2;

    public boolean isNeedInsurance() {
        return needInsurance;
    }

    public String getMessage1() {
        return message1;
    }

    public String getMessage2() {
        return message2;
    }
}
