/*
 * Extends NetResponse with a single TripOrderBean payload. The getter returns the stored reference
 * untouched, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.TripOrderBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class OrderDetailResponse extends NetResponse {

    private TripOrderBean data;

    public TripOrderBean getData() {
        return data;
    }

    public void setData(TripOrderBean data) {
        this.data = data;
    }
}
