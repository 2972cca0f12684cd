/*
 * Gson body with a single headImageUrl key, fixed by @SerializedName.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class UploadHeadImgReq {

    @SerializedName("headImageUrl")
    public String headImageUrl;
}
