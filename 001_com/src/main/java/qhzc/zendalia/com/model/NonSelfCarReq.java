/*
 * Request holding one carId, written through its setter only.
 */
package qhzc.zendalia.com.model;

public class NonSelfCarReq {
    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
