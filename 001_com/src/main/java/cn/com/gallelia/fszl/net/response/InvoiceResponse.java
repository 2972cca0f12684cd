/*
 * Adds a List of InvoiceBean to NetResponse. The getter returns the same list instance that was
 * stored, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.InvoiceBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

public class InvoiceResponse extends NetResponse {
    private List<InvoiceBean> data;

    public List<InvoiceBean> getData() {
        return data;
    }

    public void setData(List<InvoiceBean> data) {
        this.data = data;
    }
}
