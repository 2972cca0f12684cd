/*
 * Paging request whose page number and page size are strings, passed along unchecked.
 */
package qhzc.zendalia.com.model;

public class ClaimRefundReq {
    private String pageNo;
    private String pageSize;

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }
}
