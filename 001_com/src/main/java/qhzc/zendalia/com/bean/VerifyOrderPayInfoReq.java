/*
 * Request body holding one order number, sent by Gson under the key orderNo.
 */
package qhzc.zendalia.com.bean;

import com.google.gson.annotations.SerializedName;

public class VerifyOrderPayInfoReq {
    @SerializedName("orderNo")
    public String orderNo;
}
