/*
 * Request carrying two name strings, carModelName and modelName, each under the same JSON key.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

/**
 * @decription 可租的和不可租的门店图片查询 请求参数
 */

public class StoreDetailImageReq {
    @SerializedName("carModelName")
    public String carModelName;
    @SerializedName("modelName")
    public String modelName;
}
