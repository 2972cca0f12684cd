/*
 * Request for coupons tied to one order number, with an int isUseable flag that defaults to 0
 * until set.
 */
package qhzc.zendalia.com.model;

public class UseableCouponReq {
    private int isUseable;
    private String orderNo;

    public int getIsUseable() {
        return isUseable;
    }

    public void setIsUseable(int isUseable) {
        this.isUseable = isUseable;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
