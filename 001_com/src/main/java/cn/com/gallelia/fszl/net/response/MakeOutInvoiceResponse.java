/*
 * Adds a single MakeOutInvoiceBean payload to NetResponse. It is stored and returned as the same
 * reference, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.MakeOutInvoiceBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class MakeOutInvoiceResponse extends NetResponse {

    private MakeOutInvoiceBean data;

    public MakeOutInvoiceBean getData() {
        return data;
    }

    public void setData(MakeOutInvoiceBean data) {
        this.data = data;
    }
}
