/*
 * Request parameters parkNo, queryType and appointDate; the class has setters but no getters, so
 * the fields are read only by serialization.
 */
package qhzc.zendalia.com.model;

public class QueryAppointScheduleOldReq {
    private String parkNo;
    private String queryType;
    private String appointDate;

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setQueryType(String queryType) {
        this.queryType = queryType;
    }

    public void setAppointDate(String appointDate) {
        this.appointDate = appointDate;
    }
}
