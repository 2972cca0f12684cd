/*
 * Request holder carrying one code string, set through its setter.
 */
package qhzc.zendalia.com.model;

public class WechatAuthCallBackReq {
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
