/*
 * Extends NetResponse with a single CancleOrderSumBean payload. Its plain getter and setter pass
 * the reference through unchanged, and it starts as null.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CancleOrderSumBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class CancleOrderSumResponse extends NetResponse {
    private CancleOrderSumBean data;

    public CancleOrderSumBean getData() {
        return data;
    }

    public void setData(CancleOrderSumBean data) {
        this.data = data;
    }
}
