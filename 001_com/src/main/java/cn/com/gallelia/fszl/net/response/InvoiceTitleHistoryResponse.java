/*
 * Extends NetResponse with one InvoiceTitleHistoryListBean payload. Its getter and setter pass the
 * reference through without checks, and the field is null until setData runs.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.InvoiceTitleHistoryListBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class InvoiceTitleHistoryResponse extends NetResponse {

    private InvoiceTitleHistoryListBean data;

    public InvoiceTitleHistoryListBean getData() {
        return data;
    }

    public void setData(InvoiceTitleHistoryListBean data) {
        this.data = data;
    }
}
