/*
 * Extends NetResponse with a PollingCarStatusBean payload. The stored reference is returned as is,
 * and it is null until setData runs.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.PollingCarStatusBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class PollingCarStatusResponse extends NetResponse {

    private PollingCarStatusBean data;

    public PollingCarStatusBean getData() {
        return data;
    }

    public void setData(PollingCarStatusBean data) {
        this.data = data;
    }
}
