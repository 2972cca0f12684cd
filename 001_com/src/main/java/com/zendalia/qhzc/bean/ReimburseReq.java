/*
 * Paging request with setters only. The page number and page size are 0 until set.
 */
package com.zendalia.qhzc.bean;

public class ReimburseReq {
    private int pageNo;
    private int pageSize;

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
