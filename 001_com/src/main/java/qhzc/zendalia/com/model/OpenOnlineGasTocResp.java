/*
 * Read-only response holding an open flag, false by default, plus describe text.
 */
package qhzc.zendalia.com.model;

public class OpenOnlineGasTocResp {
    private boolean open;
    private String describe;

    public boolean isOpen() {
        return open;
    }

    public String getDescribe() {
        return describe;
    }
}
