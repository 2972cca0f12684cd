/*
 * Paging request with an int page number, page size and status. Each stays 0 until its setter
 * runs.
 */
package qhzc.zendalia.com.model;

public class LiveGetAdListReq {
    private int pageNo;
    private int pageSize;
    private int status;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
