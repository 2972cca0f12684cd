/*
 * Write-only request object holding carOutTimeOrder and parkNo, set through setters with no
 * getters.
 */
package qhzc.zendalia.com.model;

/**
 * 是否需要取消本地预约订单请求参数类
 */
public class CheckAppointScheduleReq {

    private String carOutTimeOrder;
    private String parkNo; //String 	网点编号

    public void setCarOutTimeOrder(String carOutTimeOrder) {
        this.carOutTimeOrder = carOutTimeOrder;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }
}
