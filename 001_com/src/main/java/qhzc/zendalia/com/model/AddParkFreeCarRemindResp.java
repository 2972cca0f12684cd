/*
 * Read-only holder of one tips text; it has no setter.
 */
package qhzc.zendalia.com.model;

public class AddParkFreeCarRemindResp {
    private String tips;

    public String getTips() {
        return tips;
    }
}
