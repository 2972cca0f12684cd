/*
 * Extends NetResponse with a List of RedPaket. The same list instance is stored and returned,
 * without copying, and it is null until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.RedPaket;
import cn.com.gallelia.fszl.net.NetResponse;

import java.util.List;

public class RedPacketResponse extends NetResponse{
    private List<RedPaket> data;

    public List<RedPaket> getData() {
        return data;
    }

    public void setData(List<RedPaket> data) {
        this.data = data;
    }
}
