/*
 * Request body for an app payment: amounts as strings, currency, payer and fee codes, debt details
 * and the pay path.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppPayReq {

    /**
     * Each SerializedName equals its field name, so the JSON keys are the field names and stay
     * fixed if a field is renamed.
     */
    @SerializedName("assoAppName")
    public String assoAppName;
    @SerializedName("assoNo")
    public String assoNo;
    @SerializedName("balanceAmount")
    public String balanceAmount;
    @SerializedName("currencyCode")
    public String currencyCode;
    @SerializedName("debtDetailList")
    public List<DebtAmountBean> debtDetailList;
    @SerializedName("feeCode")
    public String feeCode;
    @SerializedName("fundType")
    public String fundType;
    @SerializedName("payCode")
    public String payCode;
    @SerializedName("payPathNo")
    public String payPathNo;
    @SerializedName("remark")
    public String remark;
    @SerializedName("txAmount")
    public String txAmount;
    @SerializedName("usePayType")
    public String usePayType;
    /**
     * businessType and returnUrl are private and have no SerializedName, so they serialize under
     * their field names and are set through the setters below.
     */
    private String businessType;
    private String returnUrl;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }
}
