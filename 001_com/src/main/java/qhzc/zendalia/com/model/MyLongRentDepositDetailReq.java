/*
 * Gson request body with four public strings. Each SerializedName repeats the field name, so
 * renaming a Java field leaves its JSON key unchanged.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class MyLongRentDepositDetailReq {

    @SerializedName("cityNo")
    public String cityNo; //城市编号

    @SerializedName("carModelNo")
    public String carModelNo; // 车型编号

    @SerializedName("rentFromDate")
    public String rentFromDate; //租期开始时间

    @SerializedName("rentToDate")
    public String rentToDate; //租期结束时间

}
