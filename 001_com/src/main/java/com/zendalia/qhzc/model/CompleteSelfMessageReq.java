/*
 * Serializable request holding a card number and type, a name, and an emergency contact's name and
 * phone, each under its own JSON key.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompleteSelfMessageReq implements Serializable{
    @SerializedName("cardNo")
    public String cardNo;
    @SerializedName("cardType")
    public String cardType;
    @SerializedName("name")
    public String name;
    @SerializedName("emergencyPeople")
    public String emergencyPeople;
    @SerializedName("emergencyPhone")
    public String emergencyPhone;
    /**
     * Prints card number, card type and name only; the two emergency-contact fields are left out.
     */
    @Override
    public String toString() {
        return "CompleteSelfMessageReq{" +
                "cardNo='" + cardNo + '\'' +
                ", cardType='" + cardType + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
