/*
 * Extends NetResponse with a single GetNowadayOrderBean payload. The reference passes through the
 * getter and setter unchanged, and it is null when unset.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.GetNowadayOrderBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class GetNowadayOrderResponse extends NetResponse {

    private GetNowadayOrderBean data;

    public GetNowadayOrderBean getData() {
        return data;
    }

    public void setData(GetNowadayOrderBean data) {
        this.data = data;
    }
}
