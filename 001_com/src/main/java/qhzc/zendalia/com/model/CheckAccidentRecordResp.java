/*
 * Single boolean answer, which reads false when no value was filled in because that is the Java
 * default.
 */
package qhzc.zendalia.com.model;

public class CheckAccidentRecordResp {
    private boolean showAccident;

    public boolean isShowAccident() {
        return showAccident;
    }
}
