/*
 * Turns an auth result map into a status and two codes, picking result_code and auth_code out of
 * the ampersand-joined result text.
 */
package com.zendalia.qhzc.bean;

import java.util.Map;

public class AliUserAuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    /**
     * Reads the SDK's result map; result holds "key=value" pairs joined by '&', and removeBrackets
     * drops the quotes around their values.
     */
    public AliUserAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        // With a null map, or no result entry, the fields not yet set stay null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // For example, result_code="200"&auth_code="abc" with removeBrackets true gives resultCode
        // 200 and authCode abc. Pieces with no '=' are skipped, other keys are ignored, and a
        // repeated key keeps its last value.
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // The length check keeps a lone quote character from counting as both the opening and
            // the closing quote.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }
}
