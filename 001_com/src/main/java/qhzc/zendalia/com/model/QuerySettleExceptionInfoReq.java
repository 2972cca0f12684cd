/*
 * Request pairing an order number with a record number, both as text, with plain getters and
 * setters.
 */
package qhzc.zendalia.com.model;

public class QuerySettleExceptionInfoReq {
    private String orderNo;
    private String recordNo;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getRecordNo() {
        return recordNo;
    }

    public void setRecordNo(String recordNo) {
        this.recordNo = recordNo;
    }
}
