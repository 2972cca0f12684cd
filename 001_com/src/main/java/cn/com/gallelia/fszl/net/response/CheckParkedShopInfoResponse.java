/*
 * Extends NetResponse with one CheckParkedShopInfoBean payload. The getter hands back the stored
 * reference untouched, and it is null when setData was never called.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CheckParkedShopInfoBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class CheckParkedShopInfoResponse extends NetResponse {

    private CheckParkedShopInfoBean data;

    public CheckParkedShopInfoBean getData() {
        return data;
    }

    public void setData(CheckParkedShopInfoBean data) {
        this.data = data;
    }
}
