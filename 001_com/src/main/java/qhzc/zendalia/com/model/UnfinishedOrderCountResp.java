/*
 * Response holding only an order count, read-only, which defaults to 0.
 */
package qhzc.zendalia.com.model;

public class UnfinishedOrderCountResp {
    private int orderCount;

    public int getOrderCount() {
        return orderCount;
    }
}
