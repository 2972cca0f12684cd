/*
 * Holds a list of invoice history entries, each with an association number, PDF url, id, receive
 * way, status name, total amount, invoice number and order count. Every entry field is a string
 * with a getter and setter pair, while the outer ModelBean exposes its list only through a getter.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class InvoiceHistroyListResp {
    public static class ModelBean {
        private List<ListBean> list;

        /**
         * Returns the stored list itself, so changes made through it affect this bean; it is null
         * until filled.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Each entry can be edited in place through its setters without rebuilding the list.
         */
        public static class ListBean {
            private String assoNo;
            private String pdfUrl;
            private String id;
            private String receiveWay;
            private String statusName;
            /**
             * The amount is kept as text, so any sum or comparison must parse it first.
             */
            private String totalAmount;
            private String invoiceNo;
            /**
             * The count is a String, not an int, so an empty or non-numeric value is stored
             * exactly as given.
             */
            private String orderCount;

            public String getAssoNo() {
                return assoNo;
            }

            public void setAssoNo(String assoNo) {
                this.assoNo = assoNo;
            }

            public String getPdfUrl() {
                return pdfUrl;
            }

            public void setPdfUrl(String pdfUrl) {
                this.pdfUrl = pdfUrl;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getReceiveWay() {
                return receiveWay;
            }

            public void setReceiveWay(String receiveWay) {
                this.receiveWay = receiveWay;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public String getTotalAmount() {
                return totalAmount;
            }

            public void setTotalAmount(String totalAmount) {
                this.totalAmount = totalAmount;
            }

            public String getInvoiceNo() {
                return invoiceNo;
            }

            public void setInvoiceNo(String invoiceNo) {
                this.invoiceNo = invoiceNo;
            }

            public String getOrderCount() {
                return orderCount;
            }

            public void setOrderCount(String orderCount) {
                this.orderCount = orderCount;
            }
        }
    }
}
