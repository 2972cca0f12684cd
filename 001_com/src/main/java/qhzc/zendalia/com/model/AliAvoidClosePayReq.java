/*
 * Request holding one returnUrl text, settable but with no getter.
 */
package qhzc.zendalia.com.model;

public class AliAvoidClosePayReq {
    private String returnUrl;

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
