/*
 * Adds a CommentTagBean payload to NetResponse. The getter returns exactly what was stored, and it
 * is null until setData runs.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.CommentTagBean;
import cn.com.gallelia.fszl.net.NetResponse;

public class GetOrderCommentedResponse extends NetResponse {
    private CommentTagBean data;

    public CommentTagBean getData() {
        return data;
    }

    public void setData(CommentTagBean data) {
        this.data = data;
    }
}
