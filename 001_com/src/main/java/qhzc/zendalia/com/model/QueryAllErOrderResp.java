/*
 * Holds a page of order summaries: resultTotalSize and resultSize are counts kept as strings, and
 * resultList holds one ListBean per order.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryAllErOrderResp {

    /**
     * Counts arrive as text; convert them before comparing sizes, since as strings "10" sorts
     * before "9".
     */
    private String resultTotalSize;
    private String resultSize;
    /**
     * Null when the response has no resultList key; an empty JSON array gives an empty list
     * instead.
     */
    private List<ListBean> resultList;

    public String getResultTotalSize() {
        return resultTotalSize;
    }

    public void setResultTotalSize(String resultTotalSize) {
        this.resultTotalSize = resultTotalSize;
    }

    public String getResultSize() {
        return resultSize;
    }

    public void setResultSize(String resultSize) {
        this.resultSize = resultSize;
    }

    public List<ListBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ListBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * One order row: number, plate, status and start time.
     */
    public static class ListBean {
        private String orderNo;
        private String plateNo;
        /**
         * Status is an int here, so a missing key reads as 0 and a non-numeric JSON value makes
         * parsing of the whole response fail.
         */
        private int orderStatus;
        private String orderStartTime;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderStartTime() {
            return orderStartTime;
        }

        public void setOrderStartTime(String orderStartTime) {
            this.orderStartTime = orderStartTime;
        }
    }
}
