/*
 * Extends NetResponse with a Status payload, defined here as an inner class that groups the user's
 * review, deposit, refund and blacklist fields. The payload is null until setData assigns one.
 */
package cn.com.gallelia.fszl.net.response;

import cn.com.gallelia.fszl.net.NetResponse;

public class GetStatusResponse extends NetResponse {

    private Status data;

    public Status getData() {
        return data;
    }

    public void setData(Status data) {
        this.data = data;
    }

    /**
     * Status is a non-static inner class, so creating one in code needs an enclosing
     * GetStatusResponse instance, as in outer.new Status().
     */
    public class Status {
        /**
         * The status codes are plain ints whose values are not defined anywhere in this file. Any
         * field left unset reads as 0, just as depositAmount reads 0.0.
         */
        private int drivingStatus;//驾驶证审核状态
        private int censorStatus;//实名审核状态
        private int depositStatus;//用户押金状态
        /**
         * The order number stays null until it is set. No empty-string default is applied here,
         * unlike in ShareJudgeResponse.
         */
        private String depositOrderNo;//押金订单号
        /**
         * The deposit amount is stored as a double, so values such as 0.1 are kept only
         * approximately. Format or round the value before displaying or comparing it.
         */
        private double depositAmount;//缴纳的押金
        private int refundStatus;//申请退款状态
        private int blackListStatus;//黑名单状态

        public int getDrivingStatus() {
            return drivingStatus;
        }

        public void setDrivingStatus(int drivingStatus) {
            this.drivingStatus = drivingStatus;
        }

        public int getCensorStatus() {
            return censorStatus;
        }

        public void setCensorStatus(int censorStatus) {
            this.censorStatus = censorStatus;
        }

        public int getDepositStatus() {
            return depositStatus;
        }

        public void setDepositStatus(int depositStatus) {
            this.depositStatus = depositStatus;
        }

        public String getDepositOrderNo() {
            return depositOrderNo;
        }

        public void setDepositOrderNo(String depositOrderNo) {
            this.depositOrderNo = depositOrderNo;
        }

        public double getDepositAmount() {
            return depositAmount;
        }

        public void setDepositAmount(double depositAmount) {
            this.depositAmount = depositAmount;
        }

        public int getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(int refundStatus) {
            this.refundStatus = refundStatus;
        }

        public int getBlackListStatus() {
            return blackListStatus;
        }

        public void setBlackListStatus(int blackListStatus) {
            this.blackListStatus = blackListStatus;
        }
    }
}
