/*
 * Gson body holding only readKey, whose wire name is fixed by @SerializedName.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class ViewImagerReq {

    @SerializedName("readKey")
    public String readKey;
}
