/*
 * Request body carrying identity-card details and an emergency contact as public Strings. Each
 * field's @SerializedName fixes its Gson JSON key, so renaming a Java field leaves the wire key
 * unchanged.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class UmUserReq {
    @SerializedName("custName")
    public String custName;// :真实姓名
    @SerializedName("idNo")
    public String idNo;// :身份证号
    @SerializedName("frontImageUrl")
    public String frontImageUrl;// :身份证正面照
    @SerializedName("backImageUrl")
    public String backImageUrl;// 身份证反面照
    /**
     * Sent as text such as "1", not as a JSON number.
     */
    @SerializedName("sex")
    public String sex;// :1 男2 女
    @SerializedName("birthday")
    public String birthday;// :出生日期
    @SerializedName("nation")
    public String nation;// :民族
    @SerializedName("issuingAuthority")
    public String issuingAuthority;// :发证机关
    @SerializedName("staExpiredDate")
    public String staExpiredDate;// String 证件有效期开始时间
    @SerializedName("endExpiredDate")
    public String endExpiredDate;// String 证件有效期结束时间
    @SerializedName("address")
    public String address;// String 身份证地址
    /**
     * The JSON key uses exactly this spelling and must match the name the receiver reads.
     */
    @SerializedName("emergencyPeolpe")
    public String emergencyPeolpe;// String 紧急联系人
    @SerializedName("emergencyPhone")
    public String emergencyPhone;// String 紧急联系人手机
}
