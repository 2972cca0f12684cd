/*
 * Request body carrying a single email address string.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class AddMailReq {
    @SerializedName("email")
    public String email;
}
