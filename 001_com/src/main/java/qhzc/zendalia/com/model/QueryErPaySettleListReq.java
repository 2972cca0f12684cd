/*
 * Write-only request with int pageNo and pageSize, both defaulting to 0, and an orderNo string.
 */
package qhzc.zendalia.com.model;

public class QueryErPaySettleListReq {
    private int pageNo;
    private int pageSize;
    private String orderNo;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
