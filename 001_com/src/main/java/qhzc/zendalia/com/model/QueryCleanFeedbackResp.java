/*
 * Feedback query result with a result code and a worker order number.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class QueryCleanFeedbackResp {

    private String result;
    private String workerOrderNo;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getWorkerOrderNo() {
        return workerOrderNo;
    }

    public void setWorkerOrderNo(String workerOrderNo) {
        this.workerOrderNo = workerOrderNo;
    }

    /**
     * True only when result is exactly "1"; null or any other code returns false without throwing.
     */
    public boolean isNeedComment() {
        return TextUtils.equals(result, "1");
    }
}
