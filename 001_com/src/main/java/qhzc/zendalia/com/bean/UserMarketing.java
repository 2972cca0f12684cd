/*
 * Holds one state text, with a getter and setter and no checks.
 */
package qhzc.zendalia.com.bean;

public class UserMarketing {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
