/*
 * Request body for a car check query, sending type, order number and car id under matching JSON
 * keys.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class CarCheckInfoReq {
    @SerializedName("type")
    public String type;
    @SerializedName("orderNo")
    public String orderNo;
    @SerializedName("carId")
    public String carId;
}
