/*
 * Adds a single CarIllegalBean payload to NetResponse. It is stored and returned unchanged, with
 * no checks, and is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CarIllegalBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class CarIllegalResponse extends NetResponse {

    private CarIllegalBean data;

    public CarIllegalBean getData() {
        return data;
    }

    public void setData(CarIllegalBean data) {
        this.data = data;
    }
}
