/*
 * Gson request body carrying one value under the key "created".
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class InviteCodeReq {

    @SerializedName("created")
    public String created;
}
