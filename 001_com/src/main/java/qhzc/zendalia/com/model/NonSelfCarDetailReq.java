/*
 * Request carrying a single carId, set through its only setter.
 */
package qhzc.zendalia.com.model;

public class NonSelfCarDetailReq {
    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
