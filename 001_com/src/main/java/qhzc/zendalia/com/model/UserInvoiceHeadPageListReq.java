/*
 * Paging request for invoice heads: an int page number and page size, both zero until set, plus a
 * umNo string.
 */
package qhzc.zendalia.com.model;

public class UserInvoiceHeadPageListReq {
    private int pageNo;
    private int pageSize;
    private String umNo;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUmNo(String umNo) {
        this.umNo = umNo;
    }
}
