/*
 * Pairs NetResponse with one BlueToothInfoBean payload. The getter returns whatever the setter
 * last stored, or null if nothing was set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.BlueToothInfoBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class BlueToothInfoResponse extends NetResponse {

    private BlueToothInfoBean data;

    public BlueToothInfoBean getData() {
        return data;
    }

    public void setData(BlueToothInfoBean data) {
        this.data = data;
    }
}
