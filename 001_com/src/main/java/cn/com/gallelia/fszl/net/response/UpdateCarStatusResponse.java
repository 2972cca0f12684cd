/*
 * Adds one UpdateCarStatusBean payload to NetResponse. The getter returns the stored reference
 * unchanged, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.UpdateCarStatusBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class UpdateCarStatusResponse extends NetResponse {

    private UpdateCarStatusBean data;

    public UpdateCarStatusBean getData() {
        return data;
    }

    public void setData(UpdateCarStatusBean data) {
        this.data = data;
    }
}
