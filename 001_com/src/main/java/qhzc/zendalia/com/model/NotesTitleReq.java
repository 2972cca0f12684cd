/*
 * Paging request body with page number and page size, both sent as strings under the same JSON
 * keys.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class NotesTitleReq {
    @SerializedName("pageNo")
    public String pageNo;// 页码
    @SerializedName("pageSize")
    public String pageSize;// 每页条数
}
