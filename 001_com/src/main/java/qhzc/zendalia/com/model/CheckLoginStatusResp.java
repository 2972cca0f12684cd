/*
 * Wraps one boolean read through isLoging; an unfilled instance reports false.
 */
package qhzc.zendalia.com.model;

public class CheckLoginStatusResp {
    private boolean loging;

    public boolean isLoging() {
        return loging;
    }
}
