/*
 * Request to cancel an order, with a reason code, free-text remark and the order number; keys
 * match field names.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class CancelOrderReq {
    @SerializedName("cancelReasonCode")
    public String cancelReasonCode;
    @SerializedName("cancelReasonRemark")
    public String cancelReasonRemark;
    @SerializedName("orderNo")
    public String orderNo;
}
