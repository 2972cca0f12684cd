/*
 * Request that names one settlement request by settleNo to fetch its detail.
 */
package qhzc.zendalia.com.model;

/**
 * @Description: 结算申请详情
 */
public class QueryErSettleDetailReq {

    private String settleNo;

    public String getSettleNo() {
        return settleNo;
    }

    public void setSettleNo(String settleNo) {
        this.settleNo = settleNo;
    }
}
