/*
 * Extends NetResponse with one CarControlBean payload. The getter returns the stored reference as
 * is, and it is null until setData runs.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CarControlBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class CarControlResponse extends NetResponse {
    private CarControlBean data;

    public CarControlBean getData() {
        return data;
    }

    public void setData(CarControlBean data) {
        this.data = data;
    }
}
