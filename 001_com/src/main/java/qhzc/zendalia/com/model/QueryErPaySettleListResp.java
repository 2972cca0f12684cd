/*
 * Lists settlement records that are waiting to be settled, together with allFeeTotal, an overall
 * fee figure stored as a String. Each ListBean carries its own feeTotal, plate number, settlement
 * number, request time, status text and an int status code. No arithmetic ties allFeeTotal to the
 * per-row fees here.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * @Description: 待结算订单列表
 */
public class QueryErPaySettleListResp {

    /**
     * Kept as a String, so summing or formatting it is the caller's job.
     */
    private String allFeeTotal;
    /**
     * Null until assigned; the getter hands back the same list reference.
     */
    private List<ListBean> resultList;

    public String getAllFeeTotal() {
        return allFeeTotal;
    }

    public void setAllFeeTotal(String allFeeTotal) {
        this.allFeeTotal = allFeeTotal;
    }

    public List<ListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * One settlement request row; settleNo is the value that a detail query such as
     * QueryErSettleDetailReq takes.
     */
    public static class ListBean {
        private String feeTotal;
        private String plateNo;
        private String settleNo;
        //结算申请时间
        private String settleTime;
        //状态详细
        private String settleText;
        //状态编码
        private int settleType;

        public String getFeeTotal() {
            return feeTotal;
        }

        public void setFeeTotal(String feeTotal) {
            this.feeTotal = feeTotal;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getSettleNo() {
            return settleNo;
        }

        public void setSettleNo(String settleNo) {
            this.settleNo = settleNo;
        }

        public String getSettleTime() {
            return settleTime;
        }

        public void setSettleTime(String settleTime) {
            this.settleTime = settleTime;
        }

        public String getSettleText() {
            return settleText;
        }

        public void setSettleText(String settleText) {
            this.settleText = settleText;
        }

        public int getSettleType() {
            return settleType;
        }

        public void setSettleType(int settleType) {
            this.settleType = settleType;
        }
    }
}
