/*
 * Adds a List of ChargeBean as the payload on top of NetResponse. The list reference is stored and
 * returned unchanged, and is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.ChargeBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

public class ChargeListResponse extends NetResponse {

    private List<ChargeBean> data;

    public List<ChargeBean> getData() {
        return data;
    }

    public void setData(List<ChargeBean> data) {
        this.data = data;
    }
}
