/*
 * Adds one PriceRule payload to NetResponse. It is stored and returned unchanged, and it is null
 * until set.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.bean.PriceRule;
import cn.com.gallelia.fszl.net.NetResponse;

public class PriceRuleResponse extends NetResponse {

    private PriceRule data;

    public PriceRule getData() {
        return data;
    }

    public void setData(PriceRule data) {
        this.data = data;
    }
}
