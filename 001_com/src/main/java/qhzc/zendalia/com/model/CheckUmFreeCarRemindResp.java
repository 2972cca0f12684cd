/*
 * Response with a result code and tips; getLastRemindSetContent returns the tips only under one
 * condition.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class CheckUmFreeCarRemindResp {
    private String resultCode;
    private String tips;

    /**
     * Returns tips only when they are non-empty and resultCode is "1": code "1" with tips "abc"
     * gives "abc", while code "0", or empty tips, gives null.
     */
    public String getLastRemindSetContent() {
        if (!TextUtils.isEmpty(tips) && TextUtils.equals(resultCode, "1")) {
            return tips;
        }
        return null;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }
}
