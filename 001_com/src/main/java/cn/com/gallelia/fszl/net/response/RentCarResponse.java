/*
 * Adds a single RentCarBean payload to NetResponse. The reference passes through unchanged and is
 * null until assigned.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.RentCarBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class RentCarResponse extends NetResponse {
    private RentCarBean data;

    public RentCarBean getData() {
        return data;
    }

    public void setData(RentCarBean data) {
        this.data = data;
    }
}
