/*
 * Write-only list request holding pageNo, pageSize, orderStatus and plateNo, all strings, so
 * paging values are passed as text rather than ints.
 */
package qhzc.zendalia.com.model;

public class QueryCarOwnerOrderListReq {
    private String pageNo;
    private String pageSize;
    private String orderStatus;
    private String plateNo;

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
