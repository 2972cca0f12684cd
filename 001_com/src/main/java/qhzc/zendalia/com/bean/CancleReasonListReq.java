/*
 * Request body with a single dictId field, which Gson serializes under that name.
 */
package qhzc.zendalia.com.bean;

import com.google.gson.annotations.SerializedName;

public class CancleReasonListReq {

    @SerializedName("dictId")
    public String dictId;

}
