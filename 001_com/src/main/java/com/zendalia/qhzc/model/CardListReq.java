/*
 * Request pairing a customer number with a pay path number.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CardListReq {
    @SerializedName("custNo")
    public String custNo;
    @SerializedName("payPathNo")
    public String payPathNo;
}
