/*
 * Carries one count value, kept as a String rather than a number, behind a plain getter and
 * setter.
 */
package qhzc.zendalia.com.model;

public class QueryShortRentAppointCountResp {
    private String appointCount;

    public String getAppointCount() {
        return appointCount;
    }

    public void setAppointCount(String appointCount) {
        this.appointCount = appointCount;
    }
}
