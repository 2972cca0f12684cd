/*
 * Extends NetResponse with one SettleOrderBean payload. The getter returns exactly what was
 * stored, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.SettleOrderBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class SettleOrderResponse extends NetResponse {

    private SettleOrderBean data;

    public SettleOrderBean getData() {
        return data;
    }

    public void setData(SettleOrderBean data) {
        this.data = data;
    }
}
