/*
 * Order cancellation request; @SerializedName pins the JSON keys, so renaming the fields does not
 * change what Gson sends.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CancelOrderReq {
    @SerializedName("cancelReasonCode")
    public String cancelReasonCode;
    @SerializedName("cancelReasonRemark")
    public String cancelReasonRemark;
    @SerializedName("orderNo")
    public String orderNo;
}
