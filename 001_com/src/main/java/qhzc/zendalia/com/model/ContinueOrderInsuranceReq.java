/*
 * Request that names one order by its number string.
 */
package qhzc.zendalia.com.model;

public class ContinueOrderInsuranceReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
