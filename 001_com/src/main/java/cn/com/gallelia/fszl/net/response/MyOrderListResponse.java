package cn.com.gallelia.fszl.net.response;

import java.util.List;

import cn.com.gallelia.fszl.bean.MyOrderBean;
import cn.com.gallelia.fszl.net.NetResponse;

/**
 * One page of the member's time-share orders; it reads null, not empty, until set.
 */
public class MyOrderListResponse extends NetResponse {
    private List<MyOrderBean> data;

    public List<MyOrderBean> getData() {
        return data;
    }
}
