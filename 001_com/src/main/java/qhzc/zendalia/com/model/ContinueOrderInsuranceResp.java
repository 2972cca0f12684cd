/*
 * Answer with a renewal-needed flag, a message, and a start and end date kept as strings. When
 * unfilled, the flag reads false and the strings read null.
 */
package qhzc.zendalia.com.model;

public class ContinueOrderInsuranceResp {
    private boolean needRenewalInsurance;
    private String message;
    private String startDate;
    private String endDate;

    public boolean isNeedRenewalInsurance() {
        return needRenewalInsurance;
    }

    public String getMessage() {
        return message;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
