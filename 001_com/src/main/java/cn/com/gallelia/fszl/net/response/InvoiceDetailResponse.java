package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.InvoiceDetailBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

/**
 * Payload is the orders an invoice record covers; null until set.
 */
public class InvoiceDetailResponse extends NetResponse {
    private List<InvoiceDetailBean> data;

    public List<InvoiceDetailBean> getData() {
        return data;
    }
}
