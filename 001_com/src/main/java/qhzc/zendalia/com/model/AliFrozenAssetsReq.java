/*
 * Request with business type and car id texts, both set by setters and not readable through
 * getters.
 */
package qhzc.zendalia.com.model;

public class AliFrozenAssetsReq {
    private String businessType;
    private String carId;

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
