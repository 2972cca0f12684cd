/*
 * Write-only request holder for a page of illegal-vehicle records. Callers fill the member, page
 * number and size, processing status and order source through setters, and the class never reads
 * them back.
 */
package qhzc.zendalia.com.model;

public class QueryIllegalVehicleListReq {
    private String memberNo;
    private int pageNo;
    private int pageSize;
    private String proStatus;
    private String orderFrom;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setProStatus(String proStatus) {
        this.proStatus = proStatus;
    }

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }
}
