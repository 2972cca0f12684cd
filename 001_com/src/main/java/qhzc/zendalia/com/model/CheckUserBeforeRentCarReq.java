/*
 * Request carrying a pickup city id and a business type string, both with getters and setters.
 */
package qhzc.zendalia.com.model;

public class CheckUserBeforeRentCarReq {
    private String caroutCityId;//取车城市id
    private String bussinessType;//0非跨城退车,1跨城退车,不传为默认0

    public String getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(String bussinessType) {
        this.bussinessType = bussinessType;
    }

    public String getCaroutCityId() {
        return caroutCityId;
    }

    public void setCaroutCityId(String caroutCityId) {
        this.caroutCityId = caroutCityId;
    }
}
