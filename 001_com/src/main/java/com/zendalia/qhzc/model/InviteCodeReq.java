/*
 * Request with a single created value, serialized under the key "created".
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class InviteCodeReq {
    @SerializedName("created")
    public String created;
}
