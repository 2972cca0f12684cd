/*
 * Paged coupon query in which Gson maps each public field under its own name. As ints, pageNo and
 * pageSize default to 0.
 */
package qhzc.zendalia.com.model;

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
