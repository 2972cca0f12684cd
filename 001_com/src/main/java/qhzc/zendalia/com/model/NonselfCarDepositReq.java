/*
 * Request with a single carId field, which is write-only here.
 */
package qhzc.zendalia.com.model;

public class NonselfCarDepositReq {
    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
