/*
 * Response bean pairing a check date with a reminder text, both plain strings with getters and
 * setters; the date is never parsed here.
 */
package qhzc.zendalia.com.model;

public class GetCheckDateResp {
    private String checkDate;
    private String reminder;

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }
}
