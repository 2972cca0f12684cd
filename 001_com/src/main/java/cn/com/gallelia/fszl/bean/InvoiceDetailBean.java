package cn.com.gallelia.fszl.bean;

/**
 * One order an invoice record covers: its car, its billed start and finish times ("yyyy-MM-dd HH:mm:ss"),
 * where the car was taken and left, and the amount invoiced.
 */
public class InvoiceDetailBean {
    private String orderNo;
    private String carModelName;
    private String startBillingTime;
    private String finishTime;
    private String actualTakeLoacton;
    private String actualTerminalLocation;
    private String orderAmount;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getStartBillingTime() {
        return startBillingTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getActualTakeLoacton() {
        return actualTakeLoacton;
    }

    public String getActualTerminalLocation() {
        return actualTerminalLocation;
    }

    public String getOrderAmount() {
        return orderAmount;
    }
}
