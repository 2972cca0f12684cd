/*
 * Holds one order's display and billing data for invoicing in public fields that callers read and
 * write directly. isSelected is a mutable flag kept alongside the order data.
 */
package cn.com.gallelia.fszl.bean;

public class InvoiceBean {
    public String carName;
    public String carBrandName;
    public String carModelName;
    public String actualTerminalLocation;
    public String actualTakeLoacton;
    public String cityId;
    public String startBillingTime;
    public String finishTime;
    public String orderNo;
    public String time;
    public String price;
    public int orderStatus;
    public int verificStatus;
    public double orderAmount;
    public boolean isSelected;
}
