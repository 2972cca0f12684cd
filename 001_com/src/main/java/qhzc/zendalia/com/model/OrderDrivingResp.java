/*
 * Carries the list of in-progress orders as OrderDrivingBean entries, each holding display strings
 * such as order number, plate, pickup and return point titles, pickup times and a status text. The
 * outer class only wraps the list. Every value is a plain string that is stored and returned
 * unchanged. orderManageType is the one field that starts with a value, "0", rather than null.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 进行中订单
 */
public class OrderDrivingResp {

    /**
     * Null until setOrderListVO is called, and the getter returns it as is, so a reader has to
     * handle null as well as an empty list.
     */
    private List<OrderDrivingBean> orderListVO;

    public List<OrderDrivingBean> getOrderListVO() {
        return orderListVO;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getOrderListVO.
     */
    public void setOrderListVO(List<OrderDrivingBean> orderListVO) {
        this.orderListVO = orderListVO;
    }

    /**
     * Every field starts null except orderManageType, and no field is checked or converted, so
     * time fields keep whatever text format they are given.
     */
    public static class OrderDrivingBean {
        private String orderNo;
        /**
         * 车牌号
         */
        private String plateNo;
        /*
        业务类型
         */
        private String businessType;
        /**
         * 实时取车时间
         */
        private String carOutDateTimeAct;
        /**
         * 取车时间
         */
        private String carOutDateTime;
        /**
         * 订单管理类型，默认 "0"
         */
        private String orderManageType = "0";
        /**
         * 取车地点
         */
        private String carOutPointTitle;
        /**
         * 订单状态
         */
        private String orderStatusDisplay;

        /**
         * Title of the return point, paired with carInCityName below to give the return location.
         */
        private String carInPointTitle;
        /*
        还车点城市
         */
        private String carInCityName;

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

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getCarOutDateTimeAct() {
            return carOutDateTimeAct;
        }

        public void setCarOutDateTimeAct(String carOutDateTimeAct) {
            this.carOutDateTimeAct = carOutDateTimeAct;
        }

        public String getCarOutDateTime() {
            return carOutDateTime;
        }

        public void setCarOutDateTime(String carOutDateTime) {
            this.carOutDateTime = carOutDateTime;
        }

        public String getOrderManageType() {
            return orderManageType;
        }

        /**
         * Passing null here replaces the "0" default, after which getOrderManageType returns null.
         */
        public void setOrderManageType(String orderManageType) {
            this.orderManageType = orderManageType;
        }

        public String getCarOutPointTitle() {
            return carOutPointTitle;
        }

        public void setCarOutPointTitle(String carOutPointTitle) {
            this.carOutPointTitle = carOutPointTitle;
        }

        public String getOrderStatusDisplay() {
            return orderStatusDisplay;
        }

        public void setOrderStatusDisplay(String orderStatusDisplay) {
            this.orderStatusDisplay = orderStatusDisplay;
        }

        public String getCarInPointTitle() {
            return carInPointTitle;
        }

        public void setCarInPointTitle(String carInPointTitle) {
            this.carInPointTitle = carInPointTitle;
        }

        public String getCarInCityName() {
            return carInCityName;
        }

        public void setCarInCityName(String carInCityName) {
            this.carInCityName = carInCityName;
        }
    }
}
