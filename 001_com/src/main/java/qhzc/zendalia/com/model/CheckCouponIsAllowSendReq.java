package qhzc.zendalia.com.model;

/**
 * 券是否允许赠送，请求参数
 */
public class CheckCouponIsAllowSendReq {
}
