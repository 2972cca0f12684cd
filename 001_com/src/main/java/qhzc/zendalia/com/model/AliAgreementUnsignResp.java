/*
 * Holds the result code and message of an unsign request.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * @des 申请解约响应
 */
public class AliAgreementUnsignResp {

    private String code;//返回结果代码  2表示已经解约
    private String unsignMsg;//解约支付宝消息

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnsignMsg() {
        return unsignMsg;
    }

    public void setUnsignMsg(String unsignMsg) {
        this.unsignMsg = unsignMsg;
    }


    /**
     * True only when code is exactly "2"; a null or any other code returns false.
     */
    public boolean isHandled() {
        return TextUtils.equals("2", code);
    }
}
