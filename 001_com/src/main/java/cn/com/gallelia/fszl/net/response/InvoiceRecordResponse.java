package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.InvoiceRecordBean;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

/**
 * Payload is one page of paper invoice records; null until set.
 */
public class InvoiceRecordResponse extends NetResponse {
    private List<InvoiceRecordBean> data;

    public List<InvoiceRecordBean> getData() {
        return data;
    }
}
