/*
 * Holds a response code and message, plus a model with total and count strings and a list of
 * ViolationListBean records. Every class is a plain getter/setter holder with no defaults, so each
 * field, the model and the list read as null until set. Nothing here computes total or count, or
 * checks them against the list.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class IllegalModel {

    /**
     * Null until setModel is called; callers must check it before reading the list.
     */
    private ModelBean model;
    private String responseCode;
    private String responseMsg;

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public static class ModelBean {

        /**
         * total and count are strings, so summing or comparing them needs parsing first: as text
         * "9" sorts after "10".
         */
        private String total;
        private String count;
        private List<ViolationListBean> violationList;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        /**
         * Returns the stored list itself, not a copy, or null if it was never set.
         */
        public List<ViolationListBean> getViolationList() {
            return violationList;
        }

        public void setViolationList(List<ViolationListBean> violationList) {
            this.violationList = violationList;
        }

        /**
         * One record whose amounts, times, deduction and status are all kept as text; the status
         * code and its display name are set separately, so updating one leaves the other as it
         * was.
         */
        public static class ViolationListBean {

            private String orderNo;
            private String plateNo;
            private String penalMoney;
            private String illeagleReason;
            private String illeagleTime;
            private String illeagleDeduction;
            private String processStatus;
            private String processStatusName;
            /**
             * hostCity and hostIlleagalCity are separate fields with their own accessors; setting
             * one never fills the other.
             */
            private String hostCity;
            private String hostIlleagalCity;
            private String illeagalPosition;

            public String getHostCity() {
                return hostCity;
            }

            public void setHostCity(String hostCity) {
                this.hostCity = hostCity;
            }

            public String getPlateNo() {
                return plateNo;
            }

            public void setPlateNo(String plateNo) {
                this.plateNo = plateNo;
            }

            public String getIlleagleDeduction() {
                return illeagleDeduction;
            }

            public void setIlleagleDeduction(String illeagleDeduction) {
                this.illeagleDeduction = illeagleDeduction;
            }

            /**
             * Reads the penalMoney field. The accessor pair is named PenalSum while the field is
             * penalMoney, so code working by field name sees penalMoney and code working through
             * accessors sees penalSum.
             */
            public String getPenalSum() {
                return penalMoney;
            }

            public String getIlleagalPosition() {
                return illeagalPosition;
            }

            public void setIlleagalPosition(String illeagalPosition) {
                this.illeagalPosition = illeagalPosition;
            }

            /**
             * Writes the same penalMoney field that getPenalSum reads.
             */
            public void setPenalSum(String penalSum) {
                this.penalMoney = penalSum;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }


            public String getHostIlleagalCity() {
                return hostIlleagalCity;
            }

            public void setHostIlleagalCity(String hostIlleagalCity) {
                this.hostIlleagalCity = hostIlleagalCity;
            }

            public String getProcessStatusName() {
                return processStatusName;
            }

            public void setProcessStatusName(String processStatusName) {
                this.processStatusName = processStatusName;
            }

            public String getIlleagleReason() {
                return illeagleReason;
            }

            public void setIlleagleReason(String illeagleReason) {
                this.illeagleReason = illeagleReason;
            }

            public String getProcessStatus() {
                return processStatus;
            }

            public void setProcessStatus(String processStatus) {
                this.processStatus = processStatus;
            }

            public String getIlleagleTime() {
                return illeagleTime;
            }

            public void setIlleagleTime(String illeagleTime) {
                this.illeagleTime = illeagleTime;
            }
        }
    }
}
