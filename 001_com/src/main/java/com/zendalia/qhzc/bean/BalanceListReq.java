/*
 * Paging request with page size, page number and account type. Only the account type can be read
 * back; the two page fields can only be set and default to 0.
 */
package com.zendalia.qhzc.bean;

public class BalanceListReq {
    private int pageSize;
    private int pageNo;
    private String accountType;

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }
}
