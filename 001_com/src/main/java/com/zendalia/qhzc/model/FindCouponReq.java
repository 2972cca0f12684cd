/*
 * Paged coupon query filtered by type and status; the int page fields read 0 when unset, while the
 * strings read null.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class FindCouponReq {
    @SerializedName("couponType")
    public String couponType;
    @SerializedName("pageNo")
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;
    @SerializedName("status")
    public String status;
}
