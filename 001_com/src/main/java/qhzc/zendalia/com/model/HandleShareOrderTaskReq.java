/*
 * Request whose order number is fixed at construction, since the class has no setter and no
 * no-argument constructor.
 */
package qhzc.zendalia.com.model;

public class HandleShareOrderTaskReq {
    private String orderNo;

    public HandleShareOrderTaskReq(String orderNo) {
        this.orderNo = orderNo;
    }
}
