/*
 * Schedule query parameters queryType and appointDate, like QueryAppointScheduleOldReq without
 * parkNo; setters only.
 */
package qhzc.zendalia.com.model;

public class QueryAppointScheduleReq {
    private String queryType;
    private String appointDate;

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }
}
