/*
 * Request body for a recharge: activity, payer, pay code and path, and the amount as a string.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class ApprechargeReq {

    @SerializedName("activityId")
    public String activityId;
    @SerializedName("assoNo")
    public String assoNo;
    @SerializedName("payCode")
    public String payCode;
    /**
     * Private and without SerializedName, unlike the public annotated fields around it; read and
     * written through the getter and setter.
     */
    private String businessType;
    @SerializedName("payPathNo")
    public String payPathNo;
    private String returnUrl;
    @SerializedName("txAmount")
    public String txAmount;

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
