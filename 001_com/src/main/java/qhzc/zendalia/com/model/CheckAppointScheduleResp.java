/*
 * Read-only response exposing a result code string and validMsg; it declares no setters.
 */
package qhzc.zendalia.com.model;

/**
 * 是否需要取消本地预约订单返回参数类
 */
public class CheckAppointScheduleResp {

    private String result; // 1:可预约 2:订单已存在 3：无效操作（无效的预约时间）

    public String getResult() {
        return result;
    }

    public String getValidMsg() {
        return validMsg;
    } // 验证结果描述

    private String validMsg;
}
