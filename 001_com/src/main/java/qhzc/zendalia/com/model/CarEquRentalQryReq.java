/*
 * Query request that identifies a payment by its business number and settlement number, both plain
 * strings with matching accessors.
 */
package qhzc.zendalia.com.model;

public class CarEquRentalQryReq {
    /**
     * 含义：业务编号
     */
    private String bizNo;
    /**
     * 含义：结算单号
     */
    private String settleNo;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getSettleNo() {
        return settleNo;
    }

    public void setSettleNo(String settleNo) {
        this.settleNo = settleNo;
    }
}
