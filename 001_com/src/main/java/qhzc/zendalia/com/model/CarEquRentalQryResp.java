/*
 * Holds a list of payment-detail records in ListBean objects. Each record is a flat set of string
 * fields, among them jnlNo, thirdJnlNo, orderAmount, payChannelNo, transStatus and transTime.
 * Values pass in and out only through plain getters and setters, with no parsing, validation or
 * derived state, so calling code does all interpretation of these strings.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class CarEquRentalQryResp {

    /**
     * Null until setPayDetailList runs or a deserializer fills it. The getter returns this same
     * list object, so callers must null-check it, and any edits they make to it change this
     * object.
     */
    private List<ListBean> payDetailList;

    public List<ListBean> getPayDetailList() {
        return payDetailList;
    }

    public void setPayDetailList(List<ListBean> payDetailList) {
        this.payDetailList = payDetailList;
    }

    /**
     * Static nested, so records exist without an outer instance. All nine fields are Strings kept
     * as supplied, so orderAmount must be parsed before arithmetic, and nothing here keeps
     * transStatus and transStatusDesc in step.
     */
    public static class ListBean {

        private String jnlNo;
        private String orderAmount;
        private String payChannelDesc;
        private String payChannelNo;
        private String paySource;
        private String thirdJnlNo;
        private String transStatus;
        private String transStatusDesc;
        private String transTime;

        public String getJnlNo() {
            return jnlNo;
        }

        public void setJnlNo(String jnlNo) {
            this.jnlNo = jnlNo;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getPayChannelDesc() {
            return payChannelDesc;
        }

        public void setPayChannelDesc(String payChannelDesc) {
            this.payChannelDesc = payChannelDesc;
        }

        public String getPayChannelNo() {
            return payChannelNo;
        }

        public void setPayChannelNo(String payChannelNo) {
            this.payChannelNo = payChannelNo;
        }

        public String getPaySource() {
            return paySource;
        }

        public void setPaySource(String paySource) {
            this.paySource = paySource;
        }

        public String getThirdJnlNo() {
            return thirdJnlNo;
        }

        public void setThirdJnlNo(String thirdJnlNo) {
            this.thirdJnlNo = thirdJnlNo;
        }

        public String getTransStatus() {
            return transStatus;
        }

        public void setTransStatus(String transStatus) {
            this.transStatus = transStatus;
        }

        public String getTransStatusDesc() {
            return transStatusDesc;
        }

        public void setTransStatusDesc(String transStatusDesc) {
            this.transStatusDesc = transStatusDesc;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }
    }
}
