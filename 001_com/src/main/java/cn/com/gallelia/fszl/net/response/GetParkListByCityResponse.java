/*
 * Extends NetResponse with a List of ParkBean. The list is stored and returned as the same
 * instance, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import qhzc.zendalia.com.model.ParkBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

public class GetParkListByCityResponse extends NetResponse {

    private List<ParkBean> data;

    public List<ParkBean> getData() {
        return data;
    }

    public void setData(List<ParkBean> data) {
        this.data = data;
    }
}
