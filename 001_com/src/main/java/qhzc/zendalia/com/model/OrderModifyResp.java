package qhzc.zendalia.com.model;

/**
 * Description:改需修改订单响应
 */

public class OrderModifyResp {
}
