/*
 * Request with public start and end time strings assigned directly.
 */
package qhzc.zendalia.com.model;

/**
 * 验证当前订单是否可预约请求参数类
 */
public class CheckOrderDateReq {

    public String startTime;
    public String endTime;

}
