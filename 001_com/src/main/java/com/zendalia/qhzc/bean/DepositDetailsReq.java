/*
 * Paging request for one merchant's deposit details, with setters only. The page number and page
 * size stay 0 until they are set.
 */
package com.zendalia.qhzc.bean;

public class DepositDetailsReq {
    private String merchantId;
    private int pageNo;
    private int pageSize;

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
