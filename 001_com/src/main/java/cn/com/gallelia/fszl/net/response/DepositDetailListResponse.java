/*
 * Adds a List of DepositDetailListBean to NetResponse. The list is neither copied nor checked, so
 * callers share the same instance, and the field is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.DepositDetailListBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

public class DepositDetailListResponse extends NetResponse {
    private List<DepositDetailListBean> data;

    public List<DepositDetailListBean> getData() {
        return data;
    }

    public void setData(List<DepositDetailListBean> data) {
        this.data = data;
    }
}
