/*
 * Request carrying only an orderNo; it has no getter.
 */
package qhzc.zendalia.com.model;

public class OrderHourPackageReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
