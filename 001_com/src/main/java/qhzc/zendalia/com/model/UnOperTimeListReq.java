/*
 * Request holder carrying only a car id, written through its setter.
 */
package qhzc.zendalia.com.model;

public class UnOperTimeListReq {
    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
