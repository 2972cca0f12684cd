/*
 * Paging request with an int page number and page size, both 0 until set.
 */
package qhzc.zendalia.com.model;

public class LiveQueryPlaybackListReq {
    private int pageNo;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
