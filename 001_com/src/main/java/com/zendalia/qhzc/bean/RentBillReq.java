/*
 * Carries a single order number, which Gson writes under the JSON key "orderNo".
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class RentBillReq {
    /**
     * orderNo : 2011141615489260
     */

    @SerializedName("orderNo")
    public String orderNo;
}
