/*
 * Response holding a string check code, with isSigned true only when it equals "1".
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * 检查用户是否签署过该合同
 */
public class CheckIsSignRecordResp {
    private String checkCode;//检查结果(0-没签过，1-签过)

    public String getCheckCode() {
        return checkCode;
    }

    /**
     * A null or unexpected code such as "2" gives false.
     */
    public boolean isSigned() {
        return TextUtils.equals("1", checkCode);
    }
}
