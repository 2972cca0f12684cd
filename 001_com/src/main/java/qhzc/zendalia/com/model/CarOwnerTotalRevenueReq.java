/*
 * Request that carries one car id string, set through its only setter.
 */
package qhzc.zendalia.com.model;

public class CarOwnerTotalRevenueReq {
    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
