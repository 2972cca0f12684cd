package cn.com.gallelia.fszl.net.request;

/**
 * Asks for one page of the member's paper invoice records (page numbers from "1").
 */
public class InvoiceRecordRequest {
    private String pageNo;
    private String userId;

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
