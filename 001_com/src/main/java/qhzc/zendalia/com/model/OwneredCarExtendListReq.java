/*
 * Paging request with pageNo, a doPagination switch and recordsPerPage. All are primitives, so
 * unset values stay 0 and false.
 */
package qhzc.zendalia.com.model;

public class OwneredCarExtendListReq {
    private int pageNo;
    private boolean doPagination;
    private int recordsPerPage;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setDoPagination(boolean doPagination) {
        this.doPagination = doPagination;
    }

    public void setRecordsPerPage(int recordsPerPage) {
        this.recordsPerPage = recordsPerPage;
    }
}
