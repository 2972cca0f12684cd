/*
 * Request body whose SerializedName annotations fix the JSON keys Gson uses, so a field can be
 * renamed without changing its key.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class PayMethodReq {
    
    @SerializedName("channelType")
    public String channelType;//渠道类型
    
    @SerializedName("orderType")
    public String orderType;//下单类型:0-分钟，1-超短租，2-拼车
    
    @SerializedName("paymentType")
    public String paymentType;//支付类型：1-费用，2-违章罚金，3-押金
    
}
