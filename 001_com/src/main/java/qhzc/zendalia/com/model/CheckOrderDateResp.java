package qhzc.zendalia.com.model;

/**
 * 验证当前订单是否可预约返回参数类
 */
public class CheckOrderDateResp {
    /**
     * Only a description comes back; there is no separate result code.
     */
    public String errText; // String 	结果描述
}
