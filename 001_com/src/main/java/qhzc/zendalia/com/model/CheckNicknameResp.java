/*
 * Response holding one flag string; isIllegal tests it against "0".
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class CheckNicknameResp {
    private String EvilFlag;

    public String getEvilFlag() {
        return EvilFlag;
    }

    public void setEvilFlag(String evilFlag) {
        EvilFlag = evilFlag;
    }

    /**
     * Reads through the getter and is true only for exactly "0"; null gives false.
     */
    public boolean isIllegal() {
        return TextUtils.equals("0", getEvilFlag());//非法字符
    }
}
