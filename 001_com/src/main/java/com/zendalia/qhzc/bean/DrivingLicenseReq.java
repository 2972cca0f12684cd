/*
 * Carries request data as public String fields, each pinned by @SerializedName to a JSON key equal
 * to its field name, so renaming a field in Java does not change the key sent. Every field starts
 * null. The @Deprecated mark on systemId only makes the compiler warn where it is used; the field
 * keeps its key like the others.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class DrivingLicenseReq {
    @SerializedName("systemId")
    @Deprecated
    public String systemId;
    @SerializedName("drCustName")
    public String drCustName;
    @SerializedName("idNo")
    public String idNo;
    @SerializedName("drIdNo")
    public String drIdNo;
    @SerializedName("archivesId")
    public String archivesId;
    @SerializedName("address")
    public String address;
    @SerializedName("firstLicenseDate")
    public String firstLicenseDate;
    @SerializedName("birthday")
    public String birthday;
    @SerializedName("permitCar")
    public String permitCar;
    @SerializedName("nation")
    public String nation;
    @SerializedName("issuedBy")
    public String issuedBy;
    @SerializedName("startDate")
    public String startDate;
    @SerializedName("custName")
    public String custName;
    @SerializedName("sex")
    public String sex;
    @SerializedName("validityDate")
    public String validityDate;
    @SerializedName("backImageUrl")
    public String backImageUrl;
    @SerializedName("imageUrl")
    public String imageUrl;

}
