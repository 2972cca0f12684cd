/*
 * Two public int paging fields whose JSON keys are pinned by @SerializedName; both are 0 unless
 * assigned.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class QueryUmSsoAppListReq {

    /**
     * 分页参数
     */
    @SerializedName("pageNo")
    public int pageNo;

    @SerializedName("pageSize")
    public int pageSize;
}
