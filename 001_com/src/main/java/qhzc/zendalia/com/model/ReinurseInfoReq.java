/*
 * Carries one public dictId string whose JSON key is fixed as dictId by @SerializedName.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class ReinurseInfoReq {
    //事故编号
    @SerializedName("dictId")
    public String dictId;
}
