/*
 * Read-only result holding a count kept as a string.
 */
package qhzc.zendalia.com.model;

public class UseableCouponResp {
    private String count;

    public String getCount() {
        return count;
    }
}
