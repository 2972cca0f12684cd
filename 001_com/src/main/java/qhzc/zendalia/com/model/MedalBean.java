/*
 * Describes one earned achievement: its ID, creation date as text, icon URL, integral value and
 * name, all kept as strings. achieveName has only a getter.
 */
package qhzc.zendalia.com.model;

public class MedalBean{
    private String achieveId;
    /**
     * The date arrives as preformatted text, so no parsing or time-zone handling happens here.
     */
    private String dateCreatedStr;
    private String icoUrl;
    /**
     * Stored as a string, so callers must parse it before doing any arithmetic.
     */
    private String integral;
    private String achieveName;

    public String getAchieveId() {
        return achieveId;
    }


    public void setAchieveId(String achieveId) {
        this.achieveId = achieveId;
    }

    public String getDateCreatedStr() {
        return dateCreatedStr;
    }

    public void setDateCreatedStr(String dateCreatedStr) {
        this.dateCreatedStr = dateCreatedStr;
    }

    public String getIcoUrl() {
        return icoUrl;
    }

    public void setIcoUrl(String icoUrl) {
        this.icoUrl = icoUrl;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getAchieveName() {
        return achieveName;
    }
}
