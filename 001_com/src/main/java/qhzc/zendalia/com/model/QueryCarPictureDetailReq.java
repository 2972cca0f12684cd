/*
 * Request with a single orderNo, set through a setter and never read back in this class.
 */
package qhzc.zendalia.com.model;

public class QueryCarPictureDetailReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
