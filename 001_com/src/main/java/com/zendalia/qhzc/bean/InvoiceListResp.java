/*
 * Holds the reply for the list of records that can be invoiced: a response code and message, plus
 * a model with a total count and a list of ListBean records. Each record carries car-out and
 * car-in details (department, city, address, time, flag), the amount, two invoice flags,
 * identifiers and a picture URL. A local selection flag rides along in isSelect. Every value is
 * kept as a string, and nothing here parses or checks it.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可开票记录列表
 */
public class InvoiceListResp {

    /**
     * Null until set, since no constructor fills it, so reading totalRecords or list needs a null
     * check first.
     */
    private ModelBean model;
    /**
     * Kept as a string; nothing here decides which values mean success.
     */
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

    /**
     * Not Serializable, unlike its ListBean records, so Java serialization can carry single
     * records but not a whole model.
     */
    public static class ModelBean {

        /**
         * Stored as a string rather than a number, so any arithmetic on it needs parsing first.
         */
        private String totalRecords;
        /**
         * Null until set; setList stores the caller's list itself, so later changes to that list
         * show up here.
         */
        private List<ListBean> list;


        public String getTotalRecords() {
            return totalRecords;
        }

        public void setTotalRecords(String totalRecords) {
            this.totalRecords = totalRecords;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable works because every field is a String or a boolean; adding a field of a
         * non-serializable type would make writing a record fail.
         */
        public static class ListBean implements Serializable {

            /**
             * The spelling acutalAmount carries into getAcutalAmount and setAcutalAmount, so
             * callers must use it as written. The amount is text, so sums need parsing.
             */
            private String acutalAmount;
            private String carInFlag;
            private String carInDateTimeAct;
            private String carOutDeptId;
            private String carOutDateTimeAct;
            private String carOutFlag;
            private String carInCityName;
            private String carInCityId;
            private String carModelAct;
            private String carOutAddress;
            private String picUrl;
            private String carOutDeptName;
            private String carInDeptId;
            private String carInAddress;
            private String carInDeptName;
            /**
             * allowEInvoice and allowPInvoice are raw strings; this class gives their values no
             * meaning and checks nothing.
             */
            private String allowEInvoice;
            private String allowPInvoice;
            private String orderNo;
            /**
             * Public and without accessors, unlike the other record fields, so it is read and
             * written directly.
             */
            public String settleNo;
            private String carOutCityId;
            private String carOutCityName;
            /**
             * Not transient, so a serialized record keeps its selected state; every new record
             * starts unselected.
             */
            public boolean isSelect = false;

            public String getCarOutDeptId() {
                return carOutDeptId;
            }

            public void setCarOutDeptId(String carOutDeptId) {
                this.carOutDeptId = carOutDeptId;
            }

            public String getCarInDeptName() {
                return carInDeptName;
            }

            public void setCarInDeptName(String carInDeptName) {
                this.carInDeptName = carInDeptName;
            }

            public String getCarInDeptId() {
                return carInDeptId;
            }

            public void setCarInDeptId(String carInDeptId) {
                this.carInDeptId = carInDeptId;
            }

            public String getAcutalAmount() {
                return acutalAmount;
            }

            public void setAcutalAmount(String acutalAmount) {
                this.acutalAmount = acutalAmount;
            }

            public String getCarOutCityId() {
                return carOutCityId;
            }

            public void setCarOutCityId(String carOutCityId) {
                this.carOutCityId = carOutCityId;
            }

            public String getCarOutCityName() {
                return carOutCityName;
            }

            public void setCarOutCityName(String carOutCityName) {
                this.carOutCityName = carOutCityName;
            }

            public String getCarOutDeptName() {
                return carOutDeptName;
            }

            public void setCarOutDeptName(String carOutDeptName) {
                this.carOutDeptName = carOutDeptName;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getCarInFlag() {
                return carInFlag;
            }

            public void setCarInFlag(String carInFlag) {
                this.carInFlag = carInFlag;
            }

            public String getCarOutDateTimeAct() {
                return carOutDateTimeAct;
            }

            public void setCarOutDateTimeAct(String carOutDateTimeAct) {
                this.carOutDateTimeAct = carOutDateTimeAct;
            }

            public String getCarOutFlag() {
                return carOutFlag;
            }

            public void setCarOutFlag(String carOutFlag) {
                this.carOutFlag = carOutFlag;
            }

            public String getCarInDateTimeAct() {
                return carInDateTimeAct;
            }

            public void setCarInDateTimeAct(String carInDateTimeAct) {
                this.carInDateTimeAct = carInDateTimeAct;
            }

            /**
             * The accessor pair for carInCityName is spelled getCarinCityName and setCarinCityName
             * with a lowercase i, so code looking for the usual bean names will not find them.
             */
            public String getCarinCityName() {
                return carInCityName;
            }

            public void setCarinCityName(String carInCityName) {
                this.carInCityName = carInCityName;
            }

            public String getCarInCityId() {
                return carInCityId;
            }

            public void setCarInCityId(String carInCityId) {
                this.carInCityId = carInCityId;
            }

            public String getCarModelAct() {
                return carModelAct;
            }

            public void setCarModelAct(String carModelAct) {
                this.carModelAct = carModelAct;
            }

            public String getCarOutAddress() {
                return carOutAddress;
            }

            public String getCarInAddress() {
                return carInAddress;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public String getAllowEInvoice() {
                return allowEInvoice;
            }

            public void setAllowEInvoice(String allowEInvoice) {
                this.allowEInvoice = allowEInvoice;
            }

            public String getAllowPInvoice() {
                return allowPInvoice;
            }

            public void setAllowPInvoice(String allowPInvoice) {
                this.allowPInvoice = allowPInvoice;
            }

            /**
             * The setters for carOutAddress, carInAddress and picUrl sit here, apart from their
             * getters above, and each just stores the value.
             */
            public void setCarOutAddress(String carOutAddress) {
                this.carOutAddress = carOutAddress;
            }

            public void setCarInAddress(String carInAddress) {
                this.carInAddress = carInAddress;
            }

            public void setPicUrl(String picUrl) {
                this.picUrl = picUrl;
            }
        }
    }
}
