/*
 * Models a set of refund records: a total string plus a list of RefundMainListBean entries. Each
 * entry holds identifiers, several amounts, status codes, timestamps and free-text fields. The
 * only logic is isRefundFaild, which treats refundNewStatus "03" or "09" as a failure. Every other
 * member is a getter or setter.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import java.util.List;

public class ReimburseResp {

    /**
     * Held as a String, so it keeps whatever text was supplied and is null when absent; nothing
     * here checks it against the size of refundMainList.
     */
    private String total;
    /**
     * Returned and replaced by reference. It is null when no list was set, so callers iterating it
     * must check first.
     */
    private List<RefundMainListBean> refundMainList;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<RefundMainListBean> getRefundMainList() {
        return refundMainList;
    }

    public void setRefundMainList(List<RefundMainListBean> refundMainList) {
        this.refundMainList = refundMainList;
    }

    /**
     * Static nested class, so entries can be created on their own without an enclosing
     * ReimburseResp instance.
     */
    public static class RefundMainListBean {

        private String custNo;
        private String refundNo;
        private String refundDate;
        private String refundType;
        /**
         * The refund, refunded, applied and refundable amounts are all text, and nothing in this
         * class checks how they relate, such as refunded not exceeding applied.
         */
        private String refundAmount;
        private String merchantOrderNo;
        private String refundApplyTime;
        private String refundedAmount;
        private String merchantId;
        private String formatApplyTime;
        /**
         * Two status codes coexist; isRefundFaild reads only refundNewStatus, so refundStatus has
         * no effect on the failure check.
         */
        private String refundStatus;
        private String refundNewStatus;
        /**
         * A numeric time held as a long, unlike the String date fields above; it reads 0 when
         * never set.
         */
        private long dateUpdated;
        private String createdBy;
        private String refundStatusTitle;
        private String failureReason;
        private String remark;
        private String accountTypeTitle;
        private String applyAmount;
        private long dateCreated;
        private String refundableAmount;
        private String updatedBy;

        /**
         * TextUtils.equals handles null, so a missing status returns false rather than throwing.
         * Comparison is on exact text. For example, "03" and "09" give true, while "3", "01" or "
         * 03" give false.
         */
        public boolean isRefundFaild() {
            return TextUtils.equals(refundNewStatus, "03") || TextUtils.equals(refundNewStatus, "09");
        }

        /**
         * This class declares no setter for applyAmount, nor for accountTypeTitle.
         */
        public String getApplyAmount() {
            return applyAmount;
        }

        public String getFailureReason() {
            return failureReason;
        }

        public String getAccountTypeTitle() {
            return accountTypeTitle;
        }

        public void setFailureReason(String failureReason) {
            this.failureReason = failureReason;
        }

        public String getRefundNewStatus() {
            return refundNewStatus;
        }

        public void setRefundNewStatus(String refundNewStatus) {
            this.refundNewStatus = refundNewStatus;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCustNo() {
            return custNo;
        }

        public void setCustNo(String custNo) {
            this.custNo = custNo;
        }

        public String getRefundApplyTime() {
            return refundApplyTime;
        }

        public void setRefundApplyTime(String refundApplyTime) {
            this.refundApplyTime = refundApplyTime;
        }

        public String getRefundNo() {
            return refundNo;
        }

        public void setRefundNo(String refundNo) {
            this.refundNo = refundNo;
        }

        public String getFormatApplyTime() {
            return formatApplyTime;
        }

        public void setFormatApplyTime(String formatApplyTime) {
            this.formatApplyTime = formatApplyTime;
        }

        public String getRefundType() {
            return refundType;
        }

        public void setRefundType(String refundType) {
            this.refundType = refundType;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }

        public String getRefundedAmount() {
            return refundedAmount;
        }

        public void setRefundedAmount(String refundedAmount) {
            this.refundedAmount = refundedAmount;
        }

        public long getDateUpdated() {
            return dateUpdated;
        }

        public void setDateUpdated(long dateUpdated) {
            this.dateUpdated = dateUpdated;
        }

        public String getRefundDate() {
            return refundDate;
        }

        public void setRefundDate(String refundDate) {
            this.refundDate = refundDate;
        }

        public String getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(String refundAmount) {
            this.refundAmount = refundAmount;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public String getMerchantOrderNo() {
            return merchantOrderNo;
        }

        public void setMerchantOrderNo(String merchantOrderNo) {
            this.merchantOrderNo = merchantOrderNo;
        }

        public long getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(long dateCreated) {
            this.dateCreated = dateCreated;
        }

        public String getRefundableAmount() {
            return refundableAmount;
        }

        public void setRefundableAmount(String refundableAmount) {
            this.refundableAmount = refundableAmount;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getRefundStatusTitle() {
            return refundStatusTitle;
        }

        public void setRefundStatusTitle(String refundStatusTitle) {
            this.refundStatusTitle = refundStatusTitle;
        }
    }
}
