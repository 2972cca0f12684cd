/*
 * Password change request sending the old and new password with account number, umNo and
 * versionNo, each under its field name.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class ModifyPwdReq {
    @SerializedName("accountNo")
    public String accountNo;
    @SerializedName("umNo")
    public String umNo;
    @SerializedName("oldPwd")
    public String oldPwd;
    @SerializedName("newPwd")
    public String newPwd;
    @SerializedName("versionNo")
    public String versionNo;
}
