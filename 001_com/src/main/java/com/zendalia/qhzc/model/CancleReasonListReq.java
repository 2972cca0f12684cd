/*
 * Gson request body holding a single dictionary id, serialized as dictId.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CancleReasonListReq {
    @SerializedName("dictId")
    public String dictId;
}
