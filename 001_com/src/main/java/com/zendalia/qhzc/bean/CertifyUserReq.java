/*
 * Request for identity certification. It carries the holder's name and ID number, ID card details
 * and image URLs, a face detection image URL, a review type, a supplier and a city.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class CertifyUserReq {

    @SerializedName("custName")
    public String custName;
    @SerializedName("idNo")
    public String idNo;
    @SerializedName("reviewType")
    public String reviewType;
    @SerializedName("supplier")
    public String supplier;
    @SerializedName("faceDetectImageUrl")
    public String faceDetectImageUrl;

    /**
     * bestStr, delta, cityId and callbackkey have no SerializedName, but Gson still writes them
     * under their field names by default. bestStr and delta start as empty strings rather than
     * null, so Gson sends them as "" when unset. Unset null fields are omitted instead.
     */
    public String bestStr = "";
    public String delta = "";
    @SerializedName("address")
    public String address;
    @SerializedName("backImageUrl")
    public String backImageUrl;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("nation")
    public String nation;
    @SerializedName("endExpiredDate")
    public String endExpiredDate;
    @SerializedName("frontImageUrl")
    public String frontImageUrl;
    @SerializedName("issuingAuthority")
    public String issuingAuthority;
    @SerializedName("sex")
    public String sex;
    @SerializedName("staExpiredDate")
    public String staExpiredDate;
    public String cityId;

    public String callbackkey;
}
