/*
 * Represents one filter option as a name and id pair, with a selected flag that starts as true.
 */
package qhzc.zendalia.com.model;

/**
 * 筛选bean
 */

public class ScrrenBean {

    public ScrrenBean(String scrrenName,String scrrenId) {
        this.scrrenName = scrrenName;
        this.scrrenId = scrrenId;
    }

    /**
     * Starts as true, so a newly built option counts as selected until setSelect(false) is called.
     */
    private boolean select = true;
    private String scrrenName;
    private String scrrenId;


    public boolean getSelect() {
        return select;
    }

    /**
     * Returns this so a call can be chained onto the constructor, as in new ScrrenBean(name,
     * id).setSelect(false).
     */
    public ScrrenBean setSelect(boolean select) {
        this.select = select;
        return this;
    }

    public String getScrrenName() {
        return scrrenName;
    }

    public void setScrrenName(String scrrenName) {
        this.scrrenName = scrrenName;
    }

    public String getScrrenId() {
        return scrrenId;
    }

    public void setScrrenId(String scrrenId) {
        this.scrrenId = scrrenId;
    }
}
