package cn.com.gallelia.fszl.events;

/**
 * The chosen rental period (start, end, number of days) for the home screen.
 */
public class TimeAndDisEvent {
    private String startTime;
    private String endTime;
    private String rentDay;

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRentDay() {
        return rentDay;
    }
}
