/*
 * Request naming a channel type and a payment type, each under a fixed JSON key.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class PayMethodReq {
    @SerializedName("channelType")
    public String channelType;
    @SerializedName("paymentType")
    public String paymentType;
}
