/*
 * Request body with four string fields, which Gson serializes under the same names as the fields:
 * city, rent start and end dates, and car model.
 */
package com.zendalia.qhzc.model;

import com.google.gson.annotations.SerializedName;

public class LongRentDepositPaidCheckReq {

    @SerializedName("cityNo")
    public String cityNo;
    @SerializedName("rentFromDate")
    public String rentFromDate;
    @SerializedName("rentToDate")
    public String rentToDate;
    @SerializedName("carModelNo")
    public String carModelNo;
}
