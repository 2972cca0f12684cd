/*
 * Carries only the sign flag from a sign-status query.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * @des sign status query result
 */

public class AliAvoidCloseQueryResp {
    private String signFlag;//签约标志 1：已签约

    public String getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    /**
     * Same rule as AliAvoidClosePayResp: only "1" counts as signed.
     */
    public boolean isSigned() {
        return TextUtils.equals("1", signFlag);
    }
}
