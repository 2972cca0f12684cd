/*
 * Request pairing a card number with a pay path number.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CardMessageReq {
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("payPathNo")
    public String payPathNo;
}
