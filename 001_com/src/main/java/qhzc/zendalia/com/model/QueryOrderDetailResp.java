/*
 * Holds the detail of one rental order as a flat set of text values, with a nested list of fee
 * entries and a response code and message carried in the same object. No method derives or checks
 * anything: each getter returns its field as stored, and each setter only replaces it. Several
 * fields have a getter but no setter, so through this class they keep their default of null, or 0
 * for businessType, unless written to the field directly. Dates, times, day counts and money
 * amounts are all strings, so any arithmetic or comparison on them needs parsing by the caller.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryOrderDetailResp {
    private String tpcType;
    /**
     * The only numeric field of the outer type; as a primitive int it reads 0, not null, when
     * never written, so 0 cannot be told apart from a missing value.
     */
    private int businessType;
    private String orderStatus;
    private String carOutCityName;
    private String carInCityName;
    private String carModelSubtitle;
    private String carPicture;
    /**
     * Kept as text with no format check; a caller adding it into a fee total must parse it first
     * and handle a null or non-numeric value.
     */
    private String income;
    private String carDepositTypeDesc;
    private String returnCarStatus;
    /**
     * Each entry is an OrderFee, an inner class of this type; the list may be null or empty, and
     * the class never builds or fills it itself.
     */
    private List<OrderFee> feeList;
    private String orderReturnStatusText;
    /**
     * Travels with the order fields, so one instance can carry both a status and the data; nothing
     * here links the two or clears the data for any code.
     */
    private String responseCode;
    private String responseMsg;
    private String umName;
    private String carOutPointId;
    private String orderNo;
    private String plateNo;
    private String carInAddress;
    private String carOutAddress;
    private String orderDate;
    /**
     * Pick-up date, time and combined date-time are separate strings, as are the matching return
     * fields; no method keeps them consistent, so setting one does not update the others.
     */
    private String carOutDate;
    private String carOutDateTime;
    private String umMobile;
    /**
     * Day count as text, stored on its own; it is not computed from the out and in dates here.
     */
    private String totalDay;
    private String carInDateTime;
    private String carModel;
    private String carOwnerStoreName;
    private String orderStatusText;
    private String applyReturnCarStatusText;
    private String carOutTime;
    private String carInTime;
    private String carInPointId;
    private String carInDate;
    private String umNo;

    public String getOrderReturnStatusText() {
        return orderReturnStatusText;
    }

    public String getCarDepositTypeDesc() {
        return carDepositTypeDesc;
    }

    public String getReturnCarStatus() {
        return returnCarStatus;
    }

    public List<OrderFee> getFeeList() {
        return feeList;
    }

    /**
     * Stores the given list reference itself, not a copy, so later changes to that list show
     * through getFeeList.
     */
    public void setFeeList(List<OrderFee> feeList) {
        this.feeList = feeList;
    }

    public String getTpcType() {
        return tpcType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCarOutCityName() {
        return carOutCityName;
    }

    public String getCarInCityName() {
        return carInCityName;
    }

    public String getCarModelSubtitle() {
        return carModelSubtitle;
    }

    public String getCarPicture() {
        return carPicture;
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public String getUmName() {
        return umName;
    }

    public void setUmName(String umName) {
        this.umName = umName;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getUmNo() {
        return umNo;
    }

    public void setUmNo(String umNo) {
        this.umNo = umNo;
    }

    public String getCarInTime() {
        return carInTime;
    }

    public void setCarInTime(String carInTime) {
        this.carInTime = carInTime;
    }

    public String getCarInPointId() {
        return carInPointId;
    }

    public void setCarInPointId(String carInPointId) {
        this.carInPointId = carInPointId;
    }

    public String getCarOutTime() {
        return carOutTime;
    }

    public void setCarOutTime(String carOutTime) {
        this.carOutTime = carOutTime;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getCarOutAddress() {
        return carOutAddress;
    }

    public void setCarOutAddress(String carOutAddress) {
        this.carOutAddress = carOutAddress;
    }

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

    public String getCarInDate() {
        return carInDate;
    }

    public void setCarInDate(String carInDate) {
        this.carInDate = carInDate;
    }

    public String getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(String totalDay) {
        this.totalDay = totalDay;
    }

    public String getOrderStatusText() {
        return orderStatusText;
    }

    public void setOrderStatusText(String orderStatusText) {
        this.orderStatusText = orderStatusText;
    }

    public String getApplyReturnCarStatusText() {
        return applyReturnCarStatusText;
    }

    public void setApplyReturnCarStatusText(String applyReturnCarStatusText) {
        this.applyReturnCarStatusText = applyReturnCarStatusText;
    }

    public String getCarOutPointId() {
        return carOutPointId;
    }

    public void setCarOutPointId(String carOutPointId) {
        this.carOutPointId = carOutPointId;
    }

    public String getCarOutDateTime() {
        return carOutDateTime;
    }

    public void setCarOutDateTime(String carOutDateTime) {
        this.carOutDateTime = carOutDateTime;
    }

    public String getCarInDateTime() {
        return carInDateTime;
    }

    public void setCarInDateTime(String carInDateTime) {
        this.carInDateTime = carInDateTime;
    }

    public String getCarOutDate() {
        return carOutDate;
    }

    public void setCarOutDate(String carOutDate) {
        this.carOutDate = carOutDate;
    }

    public String getUmMobile() {
        return umMobile;
    }

    public void setUmMobile(String umMobile) {
        this.umMobile = umMobile;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getCarInAddress() {
        return carInAddress;
    }

    public void setCarInAddress(String carInAddress) {
        this.carInAddress = carInAddress;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getCarOwnerStoreName() {
        return carOwnerStoreName;
    }

    public void setCarOwnerStoreName(String carOwnerStoreName) {
        this.carOwnerStoreName = carOwnerStoreName;
    }



    /**
     * Declared without static, so every OrderFee holds a reference to an enclosing
     * QueryOrderDetailResp and can only be created through one, as in outer.new OrderFee(); its
     * amount is text like the other money fields.
     */
    public class OrderFee{
        private String feeCode;
        private String feeName;
        private String amount;

        public String getFeeCode() {
            return feeCode;
        }

        public void setFeeCode(String feeCode) {
            this.feeCode = feeCode;
        }

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }

}
