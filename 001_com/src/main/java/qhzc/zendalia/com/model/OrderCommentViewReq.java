/*
 * Request holding just an orderNo, written through its setter.
 */
package qhzc.zendalia.com.model;

public class OrderCommentViewReq {
    private String orderNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
