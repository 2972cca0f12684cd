/*
 * Adds a single GetCarStatusBean payload to NetResponse. The getter returns the stored reference
 * directly, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.GetCarStatusBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class GetCarStatusResponse extends NetResponse {
    private GetCarStatusBean data;

    public GetCarStatusBean getData() {
        return data;
    }

    public void setData(GetCarStatusBean data) {
        this.data = data;
    }
}
