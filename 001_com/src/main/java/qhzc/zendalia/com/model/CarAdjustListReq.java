/*
 * Paging request holding a page number and a page size, both ints that default to 0 when not set.
 */
package qhzc.zendalia.com.model;

public class CarAdjustListReq {
    private int pageNo;
    private int recordsPerPage;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setRecordsPerPage(int recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }
}
