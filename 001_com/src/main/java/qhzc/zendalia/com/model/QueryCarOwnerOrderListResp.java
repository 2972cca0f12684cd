/*
 * Lists orders for display: each ResultListBean carries the renter fields, addresses, dates,
 * income and status text for one order. The outer class has only a getter, so resultList is set by
 * parsing and is null when the key is absent. Most row fields are strings with getters and
 * setters. Some, such as returnCarStatus and takeCarTips, are read-only, and isEnableTakeCar turns
 * an int code into a boolean.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryCarOwnerOrderListResp {

    /**
     * There is no setter; only reflection-based parsing fills this list.
     */
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }


    /**
     * One order row; it is static, so it can be created without an outer
     * QueryCarOwnerOrderListResp.
     */
    public static class ResultListBean {
        private String carDepositTypeText;//车辆押金类型
        /**
         * An int, unlike the status fields: a missing key reads as 0, and a non-numeric JSON value
         * makes parsing fail.
         */
        private int businessType;
        private String carModel;
        private String carInAddress;
        private String carOutAddress;
        /**
         * Income is kept as text, so parse it before adding up amounts.
         */
        private String income;
        private String orderNo;
        /**
         * Text here, whereas QueryAllErOrderResp.ListBean stores orderStatus as an int; compare it
         * with string values, not numbers.
         */
        private String orderStatus;
        private String plateNo;
        private String totalDay;
        private String umName;
        private String umNo;
        /**
         * Display text sent alongside the code; nothing here derives it from orderStatus.
         */
        private String orderStatusText;
        private String applyReturnCarStatusText;
        private String carOutPointId;
        /**
         * carOutDateTime, carInDateTime and orderDate are unparsed strings; parse them before
         * formatting or comparing them.
         */
        private String carOutDateTime;
        private String carInDateTime;
        private String carInPointId;
        /**
         * Phone number text, passed through as received.
         */
        private String umMobile;
        private String orderDate;
        /**
         * Read-only, like carDepositTypeText, returnCarStatus and businessType.
         */
        private String takeCarTips;
        /**
         * Raw code behind isEnableTakeCar; an absent key leaves it at 0.
         */
        private int isEnableTakeCar;
        private String returnCarStatus;


        public String getCarDepositTypeText() {
            return carDepositTypeText;
        }

        public String getReturnCarStatus() {
            return returnCarStatus;
        }

        /**
         * True only when the code is 1, so 0, 2 or a missing key all give false. The method shares
         * its name with the int field, and Gson still binds the JSON key isEnableTakeCar to that
         * int.
         */
        public boolean isEnableTakeCar() {
            return isEnableTakeCar == 1 ? true : false;
        }

        public String getTakeCarTips() {
            return takeCarTips;
        }

        public int getBusinessType() {
            return businessType;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getTotalDay() {
            return totalDay;
        }

        public void setTotalDay(String totalDay) {
            this.totalDay = totalDay;
        }

        public String getCarInAddress() {
            return carInAddress;
        }

        public void setCarInAddress(String carInAddress) {
            this.carInAddress = carInAddress;
        }

        public String getCarOutAddress() {
            return carOutAddress;
        }

        public void setCarOutAddress(String carOutAddress) {
            this.carOutAddress = carOutAddress;
        }

        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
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

        public String getCarInPointId() {
            return carInPointId;
        }

        public void setCarInPointId(String carInPointId) {
            this.carInPointId = carInPointId;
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

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }
    }

}
