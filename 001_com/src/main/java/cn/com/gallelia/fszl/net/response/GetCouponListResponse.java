/*
 * Extends NetResponse with a List of MyCouponBean. The same list instance is stored and returned,
 * without copying, and it is null until setData runs.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.MyCouponBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

public class GetCouponListResponse extends NetResponse {
    private List<MyCouponBean> data;

    public List<MyCouponBean> getData() {
        return data;
    }

    public void setData(List<MyCouponBean> data) {
        this.data = data;
    }
}
