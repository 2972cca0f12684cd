/*
 * Holds the sign body and the sign flag of a signing response.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * @des 免密支付签约
 */

public class AliAvoidClosePayResp {
    private String signBody;//签名内容
    private String signFlag;//签约标志 1：已签约

    public String getSignBody() {
        return signBody;
    }

    public void setSignBody(String signBody) {
        this.signBody = signBody;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public void setSignFlag(String signFlag) {
        this.signFlag = signFlag;
    }

    /**
     * True only for the flag "1"; null, empty or any other value means not signed, even when
     * signBody is set.
     */
    public boolean isSigned() {
        return TextUtils.equals("1", signFlag);
    }
}
