/*
 * Extends NetResponse with a single WxPayBean payload. It is stored and returned as the same
 * reference.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.WxPayBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class WxGetPrepayResponse extends NetResponse {

    private WxPayBean data;

    public WxPayBean getData() {
        return data;
    }

    public void setData(WxPayBean data) {
        this.data = data;
    }
}
