/*
 * Request pairing a car id with its unrentable days, both held as plain strings.
 */
package qhzc.zendalia.com.model;

/**
 * 电调车提交不可用时间参数
 */
public class EditUnRentTimeReq {
    private String carId ;
    private String unRentDays;

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setUnRentDays(String unRentDays) {
        this.unRentDays = unRentDays;
    }
}
