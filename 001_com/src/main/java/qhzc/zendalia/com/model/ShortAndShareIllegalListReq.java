/*
 * Paging request for illegal records by member and order source. Page number and size are strings
 * here, unlike the int paging in QueryIllegalVehicleListReq.
 */
package qhzc.zendalia.com.model;

public class ShortAndShareIllegalListReq {
    private String orderFrom;
    private String pageNo;
    private String pageSize;
    private String memberNo;

    public void setOrderFrom(String orderFrom) {
        this.orderFrom = orderFrom;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
