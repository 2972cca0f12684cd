/*
 * Extends NetResponse with one GetCarAndParkBean payload. It is stored and returned unchanged, and
 * is null until setData assigns it.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.GetCarAndParkBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class GetCarAndParkByAroundResponse extends NetResponse {

    private GetCarAndParkBean data;

    public GetCarAndParkBean getData() {
        return data;
    }

    public void setData(GetCarAndParkBean data) {
        this.data = data;
    }
}
