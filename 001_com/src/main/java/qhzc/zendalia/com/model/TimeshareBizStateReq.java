/*
 * Request body naming a car and an on/off state; the boolean setter stores true as 1 and false as
 * 0.
 */
package qhzc.zendalia.com.model;

public class TimeshareBizStateReq {
    private String		carId;              //车ID
    private int			state;              //0是关闭，1是开启

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setState(boolean state) {
        this.state = state ? 1 : 0;
    }
}
