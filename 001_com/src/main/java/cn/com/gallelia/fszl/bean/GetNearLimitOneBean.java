/*
 * Serializable pair of one nearby car and one nearby park, each null until its setter runs.
 * Serializing an instance with a non-null field works only if that field's type is itself
 * Serializable.
 */
package cn.com.gallelia.fszl.bean;

import java.io.Serializable;

import com.zendalia.qhzc.bean.CarBean;

import qhzc.zendalia.com.model.ParkBean;

public class GetNearLimitOneBean implements Serializable {

    private CarBean carVoAround;
    private ParkBean parkVoAround;

    public CarBean getCarVoAround() {
        return carVoAround;
    }

    public void setCarVoAround(CarBean carVoAround) {
        this.carVoAround = carVoAround;
    }

    public ParkBean getParkVoAround() {
        return parkVoAround;
    }

    public void setParkVoAround(ParkBean parkVoAround) {
        this.parkVoAround = parkVoAround;
    }
}
