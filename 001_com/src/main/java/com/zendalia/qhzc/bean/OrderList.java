/*
 * Holds one page of orders as a resultSize string and a list of OrderListVOBean entries. Each
 * entry carries carOut and carIn times, addresses, coordinates, departments, prices, invoice and
 * status values as raw strings. Two methods turn raw strings into booleans: isHadDebt parses
 * debtAmount, and isWaitSettled compares returnCarSettleStatus with "0". The entries implement
 * Serializable and embed an OnlinePayBean that also does, while the outer list holder does not.
 * ModelBean subclasses OrderList, so callers can use either name for the same shape.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class OrderList {

    @Override
    public String toString() {
        // Prints resultSize and the list. The list's own toString renders each entry through
        // OrderListVOBean.toString, so entries show only the fields listed there.
        return "ModelBean{" +
                "resultSize='" + resultSize + '\'' +
                ", orderListVO=" + orderListVO +
                '}';
    }

    /**
     * Kept as a string, so callers must parse it themselves. Nothing here ties it to the actual
     * length of orderListVO.
     */
    private String resultSize;
    /**
     * Null until set. getOrderListVO returns this same reference, so callers that add or remove
     * entries change this object's list.
     */
    private List<OrderListVOBean> orderListVO;

    public String getResultSize() {
        return resultSize;
    }

    public void setResultSize(String resultSize) {
        this.resultSize = resultSize;
    }

    public List<OrderListVOBean> getOrderListVO() {
        return orderListVO;
    }

    public void setOrderListVO(List<OrderListVOBean> orderListVO) {
        this.orderListVO = orderListVO;
    }

    /**
     * Holds one order row. Every business value is a string holding whatever the source supplied,
     * so dates, prices and coordinates need parsing by the caller; only isHadDebt and
     * isWaitSettled interpret values here. The class mixes private fields that have accessors with
     * public fields that have none, so check both when looking for a value.
     */
    public static class OrderListVOBean implements Serializable{
        /**
         * Public mutable flag that starts false. No accessor or toString in this class reads or
         * writes it.
         */
        public boolean isshowTitle = false;
        private String carInDateTime;
        /**
         * Latitude and longitude stay strings, and an empty or malformed value is passed along as
         * is, so convert them with care.
         */
        private String carInLatitude;
        private String carInLongitude;
        private String carModel;
        private String carOutDateTime;
        private String carOutLatitude;
        private String carOutLongitude;
        private String hasEvaluate;
        private String orderNo;
        /**
         * orderStatus, orderStatusDisplay, orderStatusDisplayText and orderStatusType are four
         * separate strings. Nothing here derives one from another, so each must be set on its own.
         */
        private String orderStatus;
        private String recordSeq;
        private String carName;
        private String styleName;
        private String umName;
        private String umNo;
        private String carInAddress;
        private String carOutAddress;
        /**
         * The carIn and carOut dept names and ids are independent pairs; setting a name does not
         * fill its id.
         */
        private String carInDeptName;
        private String carInDeptId;
        private String carOutDeptName;
        private String carOutDeptId;
        private String carInFlag;
        private String carOutFlag;
        private String hasInvoiced;
        /**
         * totalPrice and prePay are strings, so arithmetic on them needs parsing and handling for
         * null or non-numeric text.
         */
        private String totalPrice;
        private String prePay;
        private String orderStatusDisplay;
        private String picUrl;
        private String carSupplyDeptNo;
        private String rentDay;
        /**
         * The Act variants are separate fields from carInDateTime and carOutDateTime, and neither
         * pair is copied into the other.
         */
        private String carInDateTimeAct;
        private String carOutDateTimeAct;
        private String invoiceRequest;
        /**
         * invoiceRequest, inVoiceStatus and hasInvoiced are three unrelated strings here, with no
         * check keeping them consistent.
         */
        private String inVoiceStatus;
        private String carActName;
        private String styleActName;
        /**
         * picUrls sits next to the single picUrl. toString keeps and prints the two independently,
         * and neither is derived from the other.
         */
        private List<String> picUrls;
        private String carInCityName;
        private String carOutCityName;
        private String carOutCityId;
        private String businessType;
        private String orderStatusDisplayText;
        private String pickUpParkName;
        private String returnParkName;
        private String orderStatusType;
        /**
         * Defaults to "0", so an object built without this value reports "0" rather than null.
         * Passing null to the setter still overrides it.
         */
        private String orderManageType = "0";
        /**
         * Raw amount string that isHadDebt reads; getDebtAmount returns it unparsed.
         */
        private String debtAmount;
        /**
         * These four fields have getters but no setters, so no method can set them from outside
         * this class. They stay null unless something writes private fields directly, such as
         * reflection.
         */
        private String caroutAddressShort;
        private String carOwnerAddress;
        private String carOwnerCaroutLatitude;
        private String carOwnerCaroutLongitude;

        public String getCarOwnerCaroutLongitude() {
            return carOwnerCaroutLongitude;
        }

        public String getCarOwnerCaroutLatitude() {
            return carOwnerCaroutLatitude;
        }

        public String getCarOwnerAddress() {
            return carOwnerAddress;
        }

        public String getCaroutAddressShort() {
            return caroutAddressShort;
        }

        //当前是否有欠缴费用
        public boolean isHadDebt() {
            // Returns true only for a positive number. Null or "" skip the parse and give false.
            // "12.5" parses to 12.5 and gives true, while "0" and "-3" give false. Text such as
            // "abc" throws NumberFormatException, which the catch turns into false, so the method
            // never throws.
            if (!TextUtils.isEmpty(debtAmount)) {
                try {
                    // The comparison is strict, so a debt of exactly zero counts as none: "0.00"
                    // parses to 0.0 and returns false.
                    return Double.parseDouble(debtAmount) > 0;
                } catch (Exception e) {
                    return false;
                }
            }
            return false;
        }

        public String getDebtAmount() {
            return debtAmount;
        }

        /**
         * Changes the result of isHadDebt at once, since that method parses this field on every
         * call and caches nothing.
         */
        public void setDebtAmount(String debtAmount) {
            this.debtAmount = debtAmount;
        }

        /**
         * carOutPointTitle and carInPointTitle, declared below, also have getters only, so they
         * read as null unless something sets private fields directly.
         */
        public String getCarOutPointTitle() {
            return carOutPointTitle;
        }

        public String getCarInPointTitle() {
            return carInPointTitle;
        }

        private String  carOutPointTitle; //用车地址简称
        private String carInPointTitle; //还车地址简称

        //还车是否待结算
        public boolean isWaitSettled(){
            // TextUtils.equals accepts nulls, so a missing returnCarSettleStatus yields false
            // instead of throwing. Only the exact string "0" yields true, so "00" or " 0" do not.
            return TextUtils.equals(returnCarSettleStatus,"0");
        }

        public String getOrderManageType() {
            return orderManageType;
        }

        public void setOrderManageType(String orderManageType) {
            this.orderManageType = orderManageType;
        }

        public String getReturnParkName() {
            return returnParkName;
        }

        public void setReturnParkName(String returnParkName) {
            this.returnParkName = returnParkName;
        }

        public String getOrderStatusType() {
            return orderStatusType;
        }

        public void setOrderStatusType(String orderStatusType) {
            this.orderStatusType = orderStatusType;
        }

        public String getPickUpParkName() {
            return pickUpParkName;
        }

        public void setPickUpParkName(String pickUpParkName) {
            this.pickUpParkName = pickUpParkName;
        }

        /**
         * Has no getter or setter; isWaitSettled is its only reader in this class.
         */
        private String returnCarSettleStatus;//0待结算
        /**
         * Public string flag with no accessor and no use in this class. Compare it as text, since
         * it is not a boolean.
         */
        public String isSelfService;
        /**
         * Public boolean that starts false and is independent of isshowTitle; no method here reads
         * or sets it.
         */
        public boolean isSelect = false;

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getOrderStatusDisplayText() {
            return orderStatusDisplayText;
        }

        public void setOrderStatusDisplayText(String orderStatusDisplayText) {
            this.orderStatusDisplayText = orderStatusDisplayText;
        }

        public String getCarOutCityId() {
            return carOutCityId;
        }

        public void setCarOutCityId(String carOutCityId) {
            this.carOutCityId = carOutCityId;
        }

        public String getCarInCityName() {
            return carInCityName;
        }

        public void setCarInCityName(String carInCityName) {
            this.carInCityName = carInCityName;
        }

        public String getCarOutCityName() {
            return carOutCityName;
        }

        public void setCarOutCityName(String carOutCityName) {
            this.carOutCityName = carOutCityName;
        }


        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getCarActName() {
            return carActName;
        }

        public void setCarActName(String carActName) {
            this.carActName = carActName;
        }

        public String getStyleActName() {
            return styleActName;
        }

        public void setStyleActName(String styleActName) {
            this.styleActName = styleActName;
        }


        public String getInVoiceStatus() {
            return inVoiceStatus;
        }

        public void setInVoiceStatus(String inVoiceStatus) {
            this.inVoiceStatus = inVoiceStatus;
        }

        public String getInvoiceRequest() {
            return invoiceRequest;
        }

        public void setInvoiceRequest(String invoiceRequest) {
            this.invoiceRequest = invoiceRequest;
        }

        public String getCarInDateTimeAct() {
            return carInDateTimeAct;
        }

        public void setCarInDateTimeAct(String carInDateTimeAct) {
            this.carInDateTimeAct = carInDateTimeAct;
        }

        public String getCarOutDateTimeAct() {
            return carOutDateTimeAct;
        }

        public void setCarOutDateTimeAct(String carOutDateTimeAct) {
            this.carOutDateTimeAct = carOutDateTimeAct;
        }

        public String getRentDay() {
            return rentDay;
        }

        public void setRentDay(String rentDay) {
            this.rentDay = rentDay;
        }

        public String getCarSupplyDeptNo() {
            return carSupplyDeptNo;
        }

        public void setCarSupplyDeptNo(String carSupplyDeptNo) {
            this.carSupplyDeptNo = carSupplyDeptNo;
        }

        public String getCarOutDeptId() {
            return carOutDeptId;
        }

        public void setCarOutDeptId(String carOutDeptId) {
            this.carOutDeptId = carOutDeptId;
        }

        public String getCarInDeptId() {
            return carInDeptId;
        }

        public void setCarInDeptId(String carInDeptId) {
            this.carInDeptId = carInDeptId;
        }

        public String getOrderStatusDisplay() {
            return orderStatusDisplay;
        }

        public void setOrderStatusDisplay(String orderStatusDisplay) {
            this.orderStatusDisplay = orderStatusDisplay;
        }

        public String getPrePay() {
            return prePay;
        }

        public void setPrePay(String prePay) {
            this.prePay = prePay;
        }

        public String getCarInDeptName() {
            return carInDeptName;
        }

        public void setCarInDeptName(String carInDeptName) {
            this.carInDeptName = carInDeptName;
        }

        public String getCarOutDeptName() {
            return carOutDeptName;
        }

        public void setCarOutDeptName(String carOutDeptName) {
            this.carOutDeptName = carOutDeptName;
        }

        public String getCarInFlag() {
            return carInFlag;
        }

        public void setCarInFlag(String carInFlag) {
            this.carInFlag = carInFlag;
        }

        public String getCarOutFlag() {
            return carOutFlag;
        }

        public void setCarOutFlag(String carOutFlag) {
            this.carOutFlag = carOutFlag;
        }

        public String getHasInvoiced() {
            return hasInvoiced;
        }

        public void setHasInvoiced(String hasInvoiced) {
            this.hasInvoiced = hasInvoiced;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCarOutAddress() {
            return carOutAddress;
        }

        public void setCarOutAddress(String carOutAddress) {
            this.carOutAddress = carOutAddress;
        }

        public String getCarInAddress() {
            return carInAddress;
        }

        public void setCarInAddress(String carInAddress) {
            this.carInAddress = carInAddress;
        }

        public String getCarInDateTime() {
            return carInDateTime;
        }

        public void setCarInDateTime(String carInDateTime) {
            this.carInDateTime = carInDateTime;
        }

        public String getCarInLatitude() {
            return carInLatitude;
        }

        public void setCarInLatitude(String carInLatitude) {
            this.carInLatitude = carInLatitude;
        }

        public String getCarInLongitude() {
            return carInLongitude;
        }

        public void setCarInLongitude(String carInLongitude) {
            this.carInLongitude = carInLongitude;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getCarOutDateTime() {
            return carOutDateTime;
        }

        public void setCarOutDateTime(String carOutDateTime) {
            this.carOutDateTime = carOutDateTime;
        }

        public String getCarOutLatitude() {
            return carOutLatitude;
        }

        public void setCarOutLatitude(String carOutLatitude) {
            this.carOutLatitude = carOutLatitude;
        }

        public String getCarOutLongitude() {
            return carOutLongitude;
        }

        public void setCarOutLongitude(String carOutLongitude) {
            this.carOutLongitude = carOutLongitude;
        }

        public String getHasEvaluate() {
            return hasEvaluate;
        }

        public void setHasEvaluate(String hasEvaluate) {
            this.hasEvaluate = hasEvaluate;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getRecordSeq() {
            return recordSeq;
        }

        public void setRecordSeq(String recordSeq) {
            this.recordSeq = recordSeq;
        }

        public String getStyleName() {
            return styleName;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        public String getUmName() {
            return umName;
        }

        public void setUmName(String umName) {
            this.umName = umName;
        }

        public String getUmNo() {
            return umNo;
        }

        public void setUmNo(String umNo) {
            this.umNo = umNo;
        }


        /**
         * Returns the stored list itself, not a copy, so edits through it affect this bean.
         */
        public List<String> getPicUrls() {
            return picUrls;
        }

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public void setPicUrls(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        @Override
        public String toString() {
            // Lists fields from carInDateTime through styleActName only. Later fields such as the
            // city names, businessType, the park names, debtAmount, the point titles, carId,
            // onlinePay and the public flags do not appear, so a new field shows up in logs only
            // once it is added here.
            return "OrderListVOBean{" +
                    "carInDateTime='" + carInDateTime + '\'' +
                    ", carInLatitude='" + carInLatitude + '\'' +
                    ", carInLongitude='" + carInLongitude + '\'' +
                    ", carModel='" + carModel + '\'' +
                    ", carOutDateTime='" + carOutDateTime + '\'' +
                    ", carOutLatitude='" + carOutLatitude + '\'' +
                    ", carOutLongitude='" + carOutLongitude + '\'' +
                    ", hasEvaluate='" + hasEvaluate + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", recordSeq='" + recordSeq + '\'' +
                    ", carName='" + carName + '\'' +
                    ", styleName='" + styleName + '\'' +
                    ", umName='" + umName + '\'' +
                    ", umNo='" + umNo + '\'' +
                    ", carInAddress='" + carInAddress + '\'' +
                    ", carOutAddress='" + carOutAddress + '\'' +
                    ", carInDeptName='" + carInDeptName + '\'' +
                    ", carInDeptId='" + carInDeptId + '\'' +
                    ", carOutDeptName='" + carOutDeptName + '\'' +
                    ", carOutDeptId='" + carOutDeptId + '\'' +
                    ", carInFlag='" + carInFlag + '\'' +
                    ", carOutFlag='" + carOutFlag + '\'' +
                    ", hasInvoiced='" + hasInvoiced + '\'' +
                    ", totalPrice='" + totalPrice + '\'' +
                    ", prePay='" + prePay + '\'' +
                    ", orderStatusDisplay='" + orderStatusDisplay + '\'' +
                    ", picUrls=" + picUrls +
                    ", picUrl='" + picUrl + '\'' +
                    ", carSupplyDeptNo='" + carSupplyDeptNo + '\'' +
                    ", rentDay='" + rentDay + '\'' +
                    ", carInDateTimeAct='" + carInDateTimeAct + '\'' +
                    ", carOutDateTimeAct='" + carOutDateTimeAct + '\'' +
                    ", invoiceRequest='" + invoiceRequest + '\'' +
                    ", inVoiceStatus='" + inVoiceStatus + '\'' +
                    ", carActName='" + carActName + '\'' +
                    ", styleActName='" + styleActName + '\'' +
                    '}';
        }

        /**
         * Public string with no accessor, read and written directly by callers; toString does not
         * print it.
         */
        public String carId;
        /**
         * Static nested and Serializable, so it can be created without an order. It is serialized
         * along with the order whenever onlinePay is non-null.
         */
        public static class OnlinePayBean implements Serializable{

            private String id;
            private String carModelNo;
            private String cityNo;
            /**
             * The two timestamps are longs and read as 0 when never set, unlike the string fields,
             * which read as null.
             */
            private long dateCreated;
            private long dateUpdated;
            /**
             * rentDecreaseAmount and rentDecreaseAmountText are stored separately, and neither is
             * computed from the other here.
             */
            private String rentDecreaseAmount;
            private String rentDecreaseAmountText;
            private String surPayTime;
            private String processOnlinePay;
            private String useChannel;
            /**
             * The enable and process flags are strings, so a check must compare text values rather
             * than test a boolean.
             */
            private String enableOnlinePay;
            private String processOnlinePledge;
            private String enableOnlinePledge;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getProcessOnlinePledge() {
                return processOnlinePledge;
            }

            public void setProcessOnlinePledge(String processOnlinePledge) {
                this.processOnlinePledge = processOnlinePledge;
            }

            public String getRentDecreaseAmountText() {
                return rentDecreaseAmountText;
            }

            public void setRentDecreaseAmountText(String rentDecreaseAmountText) {
                this.rentDecreaseAmountText = rentDecreaseAmountText;
            }

            public String getEnableOnlinePledge() {
                return enableOnlinePledge;
            }

            public void setEnableOnlinePledge(String enableOnlinePledge) {
                this.enableOnlinePledge = enableOnlinePledge;
            }

            public String getCarModelNo() {
                return carModelNo;
            }

            public void setCarModelNo(String carModelNo) {
                this.carModelNo = carModelNo;
            }

            public String getRentDecreaseAmount() {
                return rentDecreaseAmount;
            }

            public void setRentDecreaseAmount(String rentDecreaseAmount) {
                this.rentDecreaseAmount = rentDecreaseAmount;
            }

            public String getCityNo() {
                return cityNo;
            }

            public void setCityNo(String cityNo) {
                this.cityNo = cityNo;
            }

            public long getDateCreated() {
                return dateCreated;
            }

            public void setDateCreated(long dateCreated) {
                this.dateCreated = dateCreated;
            }

            public String getSurPayTime() {
                return surPayTime;
            }

            public void setSurPayTime(String surPayTime) {
                this.surPayTime = surPayTime;
            }

            public String getProcessOnlinePay() {
                return processOnlinePay;
            }

            public void setProcessOnlinePay(String processOnlinePay) {
                this.processOnlinePay = processOnlinePay;
            }

            public String getUseChannel() {
                return useChannel;
            }

            public void setUseChannel(String useChannel) {
                this.useChannel = useChannel;
            }

            public long getDateUpdated() {
                return dateUpdated;
            }

            public void setDateUpdated(long dateUpdated) {
                this.dateUpdated = dateUpdated;
            }

            public String getEnableOnlinePay() {
                return enableOnlinePay;
            }

            public void setEnableOnlinePay(String enableOnlinePay) {
                this.enableOnlinePay = enableOnlinePay;
            }
        }

        /**
         * Public reference with no accessor, null until assigned. It is the only field of this
         * bean typed as OnlinePayBean.
         */
        public OnlinePayBean onlinePay;
        /**
         * needPayTotal, isShowPickUp and plateNo are public strings without accessors, read and
         * written directly, and toString prints none of them.
         */
        public String needPayTotal;
        public String isShowPickUp;
        public String plateNo;
    }

    /**
     * The answer's model under the name callers use; it holds the same fields and nested beans.
     */
    public static class ModelBean extends OrderList {
    }
}
