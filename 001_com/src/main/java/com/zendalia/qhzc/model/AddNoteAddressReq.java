/*
 * Request body for a mailing address: province, city and zone each travel as both a name and a
 * code, alongside street address, recipient name, phone, zip code and umNo, all as strings.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * 创建发票邮寄地址入参实体类
 *
 */

public class AddNoteAddressReq {
    @SerializedName("city")
    public String city;
    @SerializedName("cityCode")
    public String cityCode;

    @SerializedName("zoneCode")
    public String zoneCode;
    @SerializedName("zone")
    public String zone;
    @SerializedName("address")
    public String address;
    @SerializedName("name")
    public String name;
    @SerializedName("phone")
    public String phone;
    @SerializedName("province")
    public String province;
    @SerializedName("provinceCode")
    public String provinceCode;
    @SerializedName("umNo")
    public String umNo;
    @SerializedName("zipCode")
    public String zipCode;
}
