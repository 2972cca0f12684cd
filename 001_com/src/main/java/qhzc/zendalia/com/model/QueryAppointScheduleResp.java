/*
 * Schedule response with a list of schedule strings, an end date and two limits, all exposed
 * through getters only.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryAppointScheduleResp {
    private List<String> appointScheduleList;
    private String endDate;
    /**
     * These defaults stay in place when the response omits maxRent or ahead, because the
     * initializers run before parsing.
     */
    private String maxRent = "90";//租车时长
    private String ahead = "120";//提前时长

    public String getMaxRent() {
        return maxRent;
    }

    public String getAhead() {
        return ahead;
    }

    public List<String> getAppointScheduleList() {
        return appointScheduleList;
    }

    public String getEndDate() {
        return endDate;
    }
}
