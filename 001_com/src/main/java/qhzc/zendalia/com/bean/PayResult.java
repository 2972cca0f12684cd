/*
 * Copies the resultStatus and result entries of a raw map into read-only fields.
 */
package qhzc.zendalia.com.bean;

import java.util.Map;

public class PayResult {
    private String resultStatus;
    private String result;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public PayResult(Map<String, String> rawResult) {
        // A null map, or a missing key, leaves that field null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }
}
