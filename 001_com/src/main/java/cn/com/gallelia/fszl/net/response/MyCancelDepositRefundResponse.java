/*
 * Extends NetResponse with one CancelDepositRefundBean payload. The getter returns the stored
 * reference, which is null when setData was never called.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CancelDepositRefundBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class MyCancelDepositRefundResponse extends NetResponse{

    private CancelDepositRefundBean data;

    public CancelDepositRefundBean getData() {
        return data;
    }

    public void setData(CancelDepositRefundBean data) {
        this.data = data;
    }
}
