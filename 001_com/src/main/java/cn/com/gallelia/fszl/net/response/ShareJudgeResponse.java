/*
 * Extends NetResponse with a String payload. Reads of that payload fall back to "false" whenever
 * it is missing.
 */
package cn.com.gallelia.fszl.net.response;

import android.text.TextUtils;

import cn.com.gallelia.fszl.net.NetResponse;

public class ShareJudgeResponse extends NetResponse {
    private String data;

    public String getData() {
        // TextUtils.isEmpty is true for both null and "", so after setData(null) or setData("")
        // this returns "false". Any other string, even "0", is returned as stored.
        return TextUtils.isEmpty(data) ? "false":data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
