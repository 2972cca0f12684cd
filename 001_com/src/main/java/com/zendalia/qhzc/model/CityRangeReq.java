/*
 * Request with a single string field sent under the key cityId.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class CityRangeReq {
    /**
     * cityId : 110100
     */

    @SerializedName("cityId")
    public String cityId;
}
