/*
 * Response for the refund record query. It holds an int total and a list of RefundOrderListBean,
 * each made of four display strings. The fields are private and are filled straight from JSON; the
 * accessors only read and write them.
 */
package com.zendalia.qhzc.model;

import java.util.List;

/**
 * 退款记录查询 响应参数
 */

public class RefundOrderQryResp {


    /**
     * Null rather than empty when the key is absent. The getter returns this same list, not a
     * copy.
     */
    private List<RefundOrderListBean> refundOrderList;
    /**
     * An int, so it reads 0 when the reply omits it, and a zero cannot tell a missing field from
     * an empty result.
     */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RefundOrderListBean> getRefundOrderList() {
        return refundOrderList;
    }

    public void setRefundOrderList(List<RefundOrderListBean> refundOrderList) {
        this.refundOrderList = refundOrderList;
    }

    /**
     * refundAmount arrives as text rather than a number, so it has to be parsed before it can be
     * added up or compared.
     */
    public static class RefundOrderListBean {
        private String payChannelNoTitle;
        private String refundAmount;
        private String refundJnlNo;
        private String refundStatusTitle;

        public String getPayChannelNoTitle() {
            return payChannelNoTitle;
        }

        public void setPayChannelNoTitle(String payChannelNoTitle) {
            this.payChannelNoTitle = payChannelNoTitle;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        public String getRefundJnlNo() {
            return refundJnlNo;
        }

        public void setRefundJnlNo(String refundJnlNo) {
            this.refundJnlNo = refundJnlNo;
        }

        public String getRefundStatusTitle() {
            return refundStatusTitle;
        }

        public void setRefundStatusTitle(String refundStatusTitle) {
            this.refundStatusTitle = refundStatusTitle;
        }
    }

}
