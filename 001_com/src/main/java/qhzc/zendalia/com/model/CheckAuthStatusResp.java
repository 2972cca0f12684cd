/*
 * Response with login and payment authorization status strings and a request number. isLoginAuth
 * and isPayAuth turn each status into a flag, and the setters let callers overwrite the values.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class CheckAuthStatusResp {
    private String loginAuthStatus;     // 登录授权是否完成(1:完成;  0：未完成)
    private String payAuthStatus;       // 支付授权是否完成(1:完成；  0：未完成)
    private String outRequestNo;        // 业务请求号

    public String getLoginAuthStatus() {
        return loginAuthStatus;
    }

    public void setLoginAuthStatus(String loginAuthStatus) {
        this.loginAuthStatus = loginAuthStatus;
    }

    public String getPayAuthStatus() {
        return payAuthStatus;
    }

    public void setPayAuthStatus(String payAuthStatus) {
        this.payAuthStatus = payAuthStatus;
    }

    /**
     * True only for exactly "1"; "0", null or any other text gives false, and isPayAuth applies
     * the same test to payAuthStatus.
     */
    public boolean isLoginAuth() {
        return TextUtils.equals(loginAuthStatus, "1");
    }

    public boolean isPayAuth() {
        return TextUtils.equals(payAuthStatus, "1");
    }

    public String getOutRequestNo() {
        return outRequestNo;
    }

    public void setOutRequestNo(String outRequestNo) {
        this.outRequestNo = outRequestNo;
    }
}
