/*
 * Adds a DepositDetailBean payload to NetResponse. It is stored and returned unchanged, with no
 * validation, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.DepositDetailBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class MyDepositDetailResponse extends NetResponse {
    private DepositDetailBean data;

    public DepositDetailBean getData() {
        return data;
    }

    public void setData(DepositDetailBean data) {
        this.data = data;
    }
}
