/*
 * Request pairing an order number with a plate number, both stored as given.
 */
package qhzc.zendalia.com.model;

public class LicenseOrderEnterByOrderReq {
    private String orderNo;
    private String plateNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
