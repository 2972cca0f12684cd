/*
 * Request naming one order by its number string.
 */
package qhzc.zendalia.com.model;

public class GetTrackDataOfOrderReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
