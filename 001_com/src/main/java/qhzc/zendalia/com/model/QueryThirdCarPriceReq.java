/*
 * Holds three string inputs, a car id, a car model level and a city number, each behind a plain
 * getter and setter with no checks, so any left unset stays null.
 */
package qhzc.zendalia.com.model;

public class QueryThirdCarPriceReq {
    private String carId;
    private String carModelLevel;
    private String cityNo;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarModelLevel() {
        return carModelLevel;
    }

    public void setCarModelLevel(String carModelLevel) {
        this.carModelLevel = carModelLevel;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }
}
