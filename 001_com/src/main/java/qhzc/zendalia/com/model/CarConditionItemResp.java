/*
 * Pair of description and state texts, each with a getter and setter and no checks, so either may
 * be null.
 */
package qhzc.zendalia.com.model;

public class CarConditionItemResp {
    private String description;
    private String state;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
