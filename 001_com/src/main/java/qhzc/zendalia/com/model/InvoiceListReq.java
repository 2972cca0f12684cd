/*
 * Gson paging request with a business type, a page number and a page size.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class InvoiceListReq {
    @SerializedName("busType")
    public String busType;
    @SerializedName("pageNo") //当前页数
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;

}
