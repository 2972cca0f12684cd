/*
 * Write-only request holding an orderNo and an int type code, which defaults to 0.
 */
package qhzc.zendalia.com.model;

public class OrderInsuranceToCUrlReq {
    private String orderNo;
    private int type;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
