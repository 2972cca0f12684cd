/*
 * Gson request body with three public strings, parkNo, cityNo and carModelNo, also reachable
 * through getters and setters. SerializedName pins each JSON key to the current field name, so
 * renaming a Java field leaves the wire format intact. Because the fields are public, direct
 * assignment and the setters work the same way.
 */
package qhzc.zendalia.com.model.hourRent;

import com.google.gson.annotations.SerializedName;

/**
 * Description:<br>
 * 条款提示查询
 */
public class HourRentTipReq {

    /**
     * parkNo : string
     * cityNo : string
     * carModelNo : string
     */

    @SerializedName("parkNo")
    public String parkNo;
    @SerializedName("cityNo")
    public String cityNo;
    @SerializedName("carModelNo")
    public String carModelNo;

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public String getCarModelNo() {
        return carModelNo;
    }

    public void setCarModelNo(String carModelNo) {
        this.carModelNo = carModelNo;
    }


}
