/*
 * Holds a response made of a code and a message, plus a model carrying two independent lists:
 * coupons and free-day offers. Every leaf value is a String, money and dates included, so any
 * arithmetic or date comparison needs parsing by the caller. The nested classes are plain
 * getter/setter holders with no defaults, so every field and both lists read as null until they
 * are set. toString covers only the top level and shows the model in Object's default form.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class DiscountTicket {

    /**
     * Stays null until setModel is called, so callers must check it before calling getCouponList
     * or getFreeList.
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

    @Override
    public String toString() {
        // ModelBean does not override toString, so the model appears as its class name and hash
        // code rather than its lists, while the code and message appear in single quotes.
        return "DiscountTicket{" +
                "model=" + model +
                ", responseCode='" + responseCode + '\'' +
                ", responseMsg='" + responseMsg + '\'' +
                '}';
    }

    /**
     * Groups the two offer lists; nothing links them, so a response can fill one and leave the
     * other null.
     */
    public static class ModelBean {
        private List<CouponListBean> couponList;
        private List<FreeListBean> freeList;

        /**
         * Returns the stored list itself, not a copy, so changes the caller makes are seen by
         * every later reader of this model.
         */
        public List<CouponListBean> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<CouponListBean> couponList) {
            this.couponList = couponList;
        }

        public List<FreeListBean> getFreeList() {
            return freeList;
        }

        public void setFreeList(List<FreeListBean> freeList) {
            this.freeList = freeList;
        }

        /**
         * One free-day offer with a validity window from expireDateStart to expireDateEnd; the
         * window bounds and both day counts are kept as text exactly as set.
         */
        public static class FreeListBean {
            private String expireDateStart;
            private String expireDateEnd;
            private String code;
            private String freeDay;
            private String name;
            private String rentDay;

            public String getExpireDateStart() {
                return expireDateStart;
            }

            public void setExpireDateStart(String expireDateStart) {
                this.expireDateStart = expireDateStart;
            }

            public String getExpireDateEnd() {
                return expireDateEnd;
            }

            public void setExpireDateEnd(String expireDateEnd) {
                this.expireDateEnd = expireDateEnd;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            /**
             * freeDay and rentDay are Strings, so comparing them needs parsing first: as text "10"
             * sorts before "9".
             */
            public String getFreeDay() {
                return freeDay;
            }

            public void setFreeDay(String freeDay) {
                this.freeDay = freeDay;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getRentDay() {
                return rentDay;
            }

            public void setRentDay(String rentDay) {
                this.rentDay = rentDay;
            }
        }

        /**
         * One coupon entry; its validity window runs from staValidityDate to endValidityDate, and
         * status is paired with statusText, which is set separately, so updating one does not
         * update the other.
         */
        public static class CouponListBean {
            private String couponMoney;
            private String couponSeq;
            private String endValidityDate;
            private String rulesId;
            private String staValidityDate;
            private String status;
            private String statusText;

            /**
             * couponMoney is text, so summing coupons needs parsing first, since "5" + "10"
             * concatenates to "510".
             */
            public String getCouponMoney() {
                return couponMoney;
            }

            public void setCouponMoney(String couponMoney) {
                this.couponMoney = couponMoney;
            }

            public String getCouponSeq() {
                return couponSeq;
            }

            public void setCouponSeq(String couponSeq) {
                this.couponSeq = couponSeq;
            }

            public String getEndValidityDate() {
                return endValidityDate;
            }

            public void setEndValidityDate(String endValidityDate) {
                this.endValidityDate = endValidityDate;
            }

            public String getRulesId() {
                return rulesId;
            }

            public void setRulesId(String rulesId) {
                this.rulesId = rulesId;
            }

            public String getStaValidityDate() {
                return staValidityDate;
            }

            public void setStaValidityDate(String staValidityDate) {
                this.staValidityDate = staValidityDate;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getStatusText() {
                return statusText;
            }

            public void setStatusText(String statusText) {
                this.statusText = statusText;
            }
        }
    }


}
