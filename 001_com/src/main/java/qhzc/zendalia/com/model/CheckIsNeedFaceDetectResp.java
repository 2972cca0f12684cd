/*
 * Carries one pass flag, which is false by default when the field was never filled.
 */
package qhzc.zendalia.com.model;

public class CheckIsNeedFaceDetectResp {
    private boolean pass;

    public boolean isPass() {
        return pass;
    }
}
