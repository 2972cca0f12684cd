/*
 * Carries request data as public String fields, each pinned by @SerializedName to a JSON key of
 * the same name, so the key text changes only when the annotation is edited. Every field starts
 * null, and nothing here checks dates, ids or phone values.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class ForeignUserReq {

    @SerializedName("custName")
    public String custName;
    @SerializedName("emergencyPeolpe")
    public String emergencyPeolpe;
    @SerializedName("emergencyPhone")
    public String emergencyPhone;
    @SerializedName("endExpiredDate")
    public String endExpiredDate;
    @SerializedName("frontImageUrl")
    public String frontImageUrl;
    @SerializedName("handWithImageUrl")
    public String handWithImageUrl;
    @SerializedName("idNo")
    public String idNo;
    @SerializedName("idType")
    public String idType;
    @SerializedName("archivesId")
    public String archivesId;
    @SerializedName("driveBackImageUrl")
    public String driveBackImageUrl;
    @SerializedName("driveImageUrl")
    public String driveImageUrl;
}
