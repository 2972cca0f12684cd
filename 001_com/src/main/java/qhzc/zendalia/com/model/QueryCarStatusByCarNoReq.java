/*
 * Write-only request pairing an orderNo with a carNo.
 */
package qhzc.zendalia.com.model;

public class QueryCarStatusByCarNoReq {
    private String orderNo;
    private String carNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
