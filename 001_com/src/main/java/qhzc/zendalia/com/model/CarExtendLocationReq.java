/*
 * Write-only request carrying a car id, a city id, a coordinate pair and two forms of address, all
 * as strings. There are no getters, so the values leave the object only through reflective access
 * to its private fields. Each setter stores what it is given, null included.
 */
package qhzc.zendalia.com.model;

public class CarExtendLocationReq {
    private String carId;
    private String cityId;
    private String latitude;
    private String longitude;
    private String addressSimple;
    private String addressDetail;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAddressSimple(String addressSimple) {
        this.addressSimple = addressSimple;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }
}
