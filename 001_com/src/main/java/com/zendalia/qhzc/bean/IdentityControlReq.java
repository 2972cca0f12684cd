/*
 * Carries one String, systemId, sent under the JSON key systemId.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class IdentityControlReq {
    @SerializedName("systemId")
    public String systemId;
}
