/*
 * Pairs NetResponse with one ParkBean payload, taken from another package. It is stored and
 * returned unchanged.
 */
package cn.com.gallelia.fszl.net.response;

import qhzc.zendalia.com.model.ParkBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class GetNearLimitOneResponse extends NetResponse {

    private ParkBean data;

    public ParkBean getData() {
        return data;
    }

    public void setData(ParkBean data) {
        this.data = data;
    }
}
