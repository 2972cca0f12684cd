/*
 * Models one order's detail payload as a tree of Serializable beans whose fields map to JSON keys
 * by name, with Gson's SerializedName renaming only the two energy keys. OrderDetails wraps an
 * OrderDTOBean, a result-size string and an enterprise benefits object. OrderDTOBean holds the
 * carOut and carIn location, time and department data, people, amounts and status codes, with
 * nested beans for fee lines, prepayments, violations, refunds and payments. Almost every value
 * stays the raw string from the payload, so callers parse numbers, dates and coordinates
 * themselves. The few derived methods turn string codes into booleans or defaults, treating null
 * as the negative or empty case.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qhzc.zendalia.com.model.DebtAmountBean;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.RentFeeBean;

/**
 * Implements Serializable, so Java serialization of an instance succeeds only if every non-null
 * field's type is serializable too. Each nested bean declared here implements it. The nested beans
 * are all static, so they can be built and deserialized without an enclosing instance.
 */
public class OrderDetails implements Serializable {

    /**
     * Starts null and stays null when the payload has no such key, so callers of getOrderDTO()
     * must null-check it before reading nested data.
     */
    private OrderDTOBean orderDTO;
    /**
     * Kept as a String with no parsing here, so a count such as "3" must be converted by the
     * caller, and a missing key leaves null rather than 0.
     */
    private String resultSize;
    // 车企优惠
    private EnterpriseBenefitsBean umEnterpriseBenefitsVO;

    /**
     * Defaults to true when no benefits object arrived and otherwise defers to that object's own
     * answer. For example, a payload without umEnterpriseBenefitsVO gives true, and one whose
     * benefits object reports false gives false. The null test comes first so the short-circuit
     * prevents a NullPointerException.
     */
    public boolean isSupportGivenRule() {
        return umEnterpriseBenefitsVO == null || umEnterpriseBenefitsVO.isSupportGivenRule();
    }

    @Override
    public String toString() {
        // The label printed is "ModelBean" whatever the runtime class is, and
        // umEnterpriseBenefitsVO is left out. The nested orderDTO contributes through its own
        // toString, or prints "null" when absent.
        return "ModelBean{" +
                "orderDTO=" + orderDTO +
                ", resultSize='" + resultSize + '\'' +
                '}';
    }

    public OrderDTOBean getOrderDTO() {
        return orderDTO;
    }

    public void setOrderDTO(OrderDTOBean orderDTO) {
        this.orderDTO = orderDTO;
    }

    public String getResultSize() {
        return resultSize;
    }

    public void setResultSize(String resultSize) {
        this.resultSize = resultSize;
    }


    /**
     * The order record itself, reached through getOrderDTO(). Flags and codes arrive as strings
     * such as "0" and "1", and the helper methods compare them with TextUtils.equals, which is
     * null-safe. A missing key therefore reads as false rather than throwing.
     */
    public static class OrderDTOBean implements Serializable {
        // 运营主体
        private OutStaffBean outStaff;
        // 盘入人
        private OutStaffBean inStaff;
        /**
         * The carIn fields and the carOut fields below form two parallel groups of address, times,
         * flag, coordinates, city and department. A change to one group's handling usually needs
         * the same change in the other.
         */
        private String carInAddress;
        /**
         * This time and carInDateTime, plus carInDateTimeAct further down, are three separate
         * strings. No format is checked or converted here, so callers must parse whichever one
         * they display.
         */
        private String carInDateTimeOrder;
        private String carInDateTime;
        private String carInFlag;
        /**
         * Latitude and longitude are strings, so map or distance code must parse them and handle
         * null or empty values itself.
         */
        private String carInLatitude;
        private String carInLongitude;
        private String carInCityId;
        private String carName;
        private String carOutAddress;
        private String carOutCityId;
        private String carOutFlag;
        private String carOutLatitude;
        private String carOutLongitude;
        private String carOutDateTimeOrder;
        private String carOutDateTime;
        private String orderNo;
        private String orderStaffName;
        private String orderStaffNo;
        private String orderStatus;
        private String orderStatusDisplay;
        private String orderUmName;
        private String orderUmNo;
        private String picUrl;
        private String plateNo;
        private String rentProduct;
        private String rentStaffName;
        private String rentStaffNo;
        private String rentStaffMobile;
        /**
         * Like rentStaffMobile, this value is not included in the toString output below.
         */
        private String rentStaffIDNo;
        private String rentDays;
        private String styleName;
        // 能源类型 1汽油 2柴油 3混动 4电动
        @SerializedName("energy")
        private String carTypeId;
        /**
         * Gson fills carTypeId from the JSON key "energy" and carTypeText from "energyDesc". The
         * Java field names can change freely, but editing either annotation value breaks the
         * mapping and leaves the field null.
         */
        @SerializedName("energyDesc")
        private String carTypeText;
        /**
         * Public field with no getter, read directly by callers. Gson sets it the same way as the
         * private fields.
         */
        public String needPayTotal;//应付 字段
        /**
         * A String, so checking whether it is above zero means parsing it first. A null or
         * non-numeric value needs handling before any such comparison.
         */
        public String debtAmountTotal;//欠款总额 字段  大于0要加一条欠款项

        /**
         * Stays null, not an empty list, when the payload omits it, so iterating callers must
         * guard against null.
         */
        public List<DebtAmountBean> debtDetails;
        private String totalPrice;
        private String carInDeptName;
        private String carInDeptId;
        private String carOutDeptId;
        private String carOutDeptName;
        private String carInCityName;
        private String carOutCityName;

        /**
         * businessType and the point fields that follow have only getters. They are filled only by
         * deserialization and cannot be set from code.
         */
        private String businessType;
        private String carOutPointAddress;
        private String carOutPointId;
        private String carOutPointTitle;
        private String carInPointAddress;
        private String carInPointId;
        private String carInPointTitle;
        private String carSupplyDeptNo; //车辆供应部门(公司)
        private String invoiceRequest;
        private String carOutDateTimeAct;
        private String carInDateTimeAct;
        private String carActName;
        /**
         * Holds an id string. The existing note ties display to it having a value, so empty and
         * null both mean "no card" for such a check.
         */
        private String customPackageId;//专享卡id 有值需要显示
        private String styleActName;
        private String createdDateTime;//下单时间
        /**
         * Public and also exposed through getZhimaMatched/setZhimaMatched. Both routes read and
         * write the same reference.
         */
        public ZhimaMatchedBean zhimaMatched;// 芝麻订单需要的对象
        private ViolationBean violation;// 违章信息
        private AmountBean amount;// 账款信息
        private String hasEvaluate;//	是否已评价，0未评价，1已评价
        public EvaluationBean evaluation;// 评价内容，该字段有值才取值

        /**
         * Elements are RentFeeBean objects from the model package. The list is returned and
         * replaced by reference through its getter and setter.
         */
        private List<RentFeeBean> optionalList;//	选装费用说明列表
        /**
         * Typed as Object, so Gson fills it with generic values: maps for JSON objects, Double for
         * numbers and String for strings. Callers must cast each element accordingly.
         */
        private List<Object> promotionList;//	促销信息列表

        /**
         * A raw string with no unit or parsing applied here. It is separate from surPayTime, which
         * carries its own countdown.
         */
        private String reletPayCountdown;
        private String remindMessage;
        /**
         * Read through isPaySignTrue, where only the exact string "1" counts as true.
         */
        private String paySign;
        public String activityFlag;//活动标识：成功 1 ，失败 0 ，默认为 0
        private String activityOrderNoticeDetail;//'我的租车-预租订单/已租订单/归还待处理/续租中'页面的文案
        private String agreementOrderReletnotice;//我的租车-续租时提示信息
        private String depositChargeNotice;//'我的租车-预租订单/已租订单/归还待处理'页面的文案
        private String isOldOrder;//	历史订单标识，0：非史订单，1：历史订单 ，默认非史订单（用于判断是否历史订单）
        /**
         * Seconds as text. A caller building a timer must parse it, for example "90" to 90
         * seconds, and treat null or empty as no countdown.
         */
        private String surPayTime;//支付倒计时，单位秒
        private String pickupGas;//取车油表 '空标 1/8标 2/8标 3/8标 4/8标 5/8标 6/8标 7/8标 满表',
        private String returnGas;//还车油表 '空标 1/8标 2/8标 3/8标 4/8标 5/8标 6/8标 7/8标 满表',
        public String isSelfService;//	是否自助取还车，1、自助，0、非自助
        public String isShowPickUp;//	是否显示自助取车指引，1、显示，0、不显示

        // 取还车确认状态 1-车主交车中，2-车主收车中，3-取还车完成，4-逾期未操作车主交车，5-逾期未操作车主收车
        private String returnCarConfirmStatus;
        private String returnCarConfirmStatusText;
        private String carOwnerName;
        private String carOwnerPhone;
        private String carOwnerAddress;
        private String caroutAddressShort;
        private String carOwnerCaroutLongitude;
        private String carOwnerCaroutLatitude;

        /**
         * No setter-side validation. Any string, including null, is stored as given.
         */
        private String limitAmount; //订单限制金额

        /**
         * These three lists have getters but no setters and no initial value. They are filled only
         * by deserialization and are null when the key is absent.
         */
        private List<OrderPayDetailBean> orderPayDetails;
        private List<RefundDetailBean> refundDetails;
        private List<RefundBean> refundList;
        // 企业活动
        public OnlinePayBean onlinePay;
        // 免租
        private String freeDepositType;//0 免租续租 1 全额返还

        // 是否线上支付
        public String paymentType;//0 线下（面对面） 1线上（在线）2线上（线下）

        /**
         * Returns a field that is declared further down the class. Java allows the forward
         * reference inside methods. Like orderThirdReletStatus, it has no setter.
         */
        public String getIsOrderThirdRelet() {
            return isOrderThirdRelet;
        }

        public String getOrderThirdReletStatus() {
            return orderThirdReletStatus;
        }

        /**
         * True only when the "energy" value is exactly "4"; TextUtils.equals also handles null.
         * For example, "4" gives true, while "3", "04" or a missing key give false.
         */
        public boolean isElectricCar() {
            return TextUtils.equals(carTypeId, "4");
        }

        public String getCarTypeText() {
            return carTypeText;
        }

        public String getCarTypeId() {
            return carTypeId;
        }

        public String getFreeDepositType() {
            return freeDepositType;
        }

        /**
         * carId is declared below and has no setter, so its value comes only from deserialization.
         */
        public String getCarId() {
            return carId;
        }

        public String getReturnCarConfirmStatus() {
            return returnCarConfirmStatus;
        }

        public String getReturnCarConfirmStatusText() {
            return returnCarConfirmStatusText;
        }

        public String getCarOwnerName() {
            return carOwnerName;
        }

        public String getCarOwnerPhone() {
            return carOwnerPhone;
        }

        public String getCarOwnerAddress() {
            return carOwnerAddress;
        }

        public String getCaroutAddressShort() {
            return caroutAddressShort;
        }

        public String getCarOwnerCaroutLongitude() {
            return carOwnerCaroutLongitude;
        }

        public String getCarOwnerCaroutLatitude() {
            return carOwnerCaroutLatitude;
        }

        public String getLimitAmount() {
            return limitAmount;
        }

        public void setLimitAmount(String limitAmount) {
            this.limitAmount = limitAmount;
        }

        /**
         * These three fields are declared after the methods that read them. Order within a class
         * body does not affect Java field access.
         */
        private String isOrderThirdRelet;
        private String orderThirdReletStatus;

        private String carId;

        /**
         * Prints only a subset of the fields. The lists other than orderDTOList, the notices, the
         * payment codes and the owner and contact fields are left out, so any new field must be
         * added here by hand to appear in logs. Nested beans print through their own toString.
         */
        @Override
        public String toString() {
            return "OrderDTOBean{" +
                    "outStaff=" + outStaff +
                    ", inStaff=" + inStaff +
                    ", amount=" + amount +
                    ", carInAddress='" + carInAddress + '\'' +
                    ", carInDateTimeOrder='" + carInDateTimeOrder + '\'' +
                    ", carInDateTime='" + carInDateTime + '\'' +
                    ", carInFlag='" + carInFlag + '\'' +
                    ", carInLatitude='" + carInLatitude + '\'' +
                    ", carInLongitude='" + carInLongitude + '\'' +
                    ", carInCityId='" + carInCityId + '\'' +
                    ", carName='" + carName + '\'' +
                    ", carOutAddress='" + carOutAddress + '\'' +
                    ", carOutCityId='" + carOutCityId + '\'' +
                    ", carOutFlag='" + carOutFlag + '\'' +
                    ", carOutLatitude='" + carOutLatitude + '\'' +
                    ", carOutLongitude='" + carOutLongitude + '\'' +
                    ", carOutDateTime='" + carOutDateTime + '\'' +
                    ", carOutDateTimeOrder='" + carOutDateTimeOrder + '\'' +
                    ", orderNo='" + orderNo + '\'' +
                    ", orderStaffName='" + orderStaffName + '\'' +
                    ", orderStaffNo='" + orderStaffNo + '\'' +
                    ", orderStatus='" + orderStatus + '\'' +
                    ", orderStatusDisplay='" + orderStatusDisplay + '\'' +
                    ", orderUmName='" + orderUmName + '\'' +
                    ", orderUmNo='" + orderUmNo + '\'' +
                    ", picUrl='" + picUrl + '\'' +
                    ", rentProduct='" + rentProduct + '\'' +
                    ", rentStaffName='" + rentStaffName + '\'' +
                    ", rentStaffNo='" + rentStaffNo + '\'' +
                    ", rentDays='" + rentDays + '\'' +
                    ", styleName='" + styleName + '\'' +
                    ", totalPrice='" + totalPrice + '\'' +
                    ", carInDeptName='" + carInDeptName + '\'' +
                    ", carInDeptId='" + carInDeptId + '\'' +
                    ", carOutDeptId='" + carOutDeptId + '\'' +
                    ", carOutDeptName='" + carOutDeptName + '\'' +
                    ", carInCityName='" + carInCityName + '\'' +
                    ", carOutCityName='" + carOutCityName + '\'' +
                    ", invoiceRequest='" + invoiceRequest + '\'' +
                    ", carOutDateTimeAct='" + carOutDateTimeAct + '\'' +
                    ", carInDateTimeAct='" + carInDateTimeAct + '\'' +
                    ", carActName='" + carActName + '\'' +
                    ", createdDateTime='" + createdDateTime + '\'' +
                    ", styleActName='" + styleActName + '\'' +
                    ", orderDTOList=" + orderDTOList +
                    '}';
        }

        /**
         * carModel and carModelAct are separate strings, each with its own getter and setter.
         * Nothing here keeps them in step.
         */
        private String carModel;
        private String carModelAct;

        /**
         * Fee lines for the order, each an OrderDTOListBean. The list is null when absent and is
         * returned by reference.
         */
        private List<OrderDTOListBean> orderDTOList;

        /**
         * Wraps the prepayment entries. The getter returns null when the payload has no prepayVO,
         * so callers must check it before calling getOrderList().
         */
        private PrepayVOBean prepayVO;

        public List<OrderPayDetailBean> getOrderPayDetails() {
            return orderPayDetails;
        }

        public List<RefundDetailBean> getRefundDetails() {
            return refundDetails;
        }

        public List<RefundBean> getRefundList() {
            return refundList;
        }

        /**
         * Returns true only for the exact string "1". "0", "true", "" and null all give false. Use
         * getPaySign when the raw code is needed.
         */
        public boolean isPaySignTrue() {
            if (TextUtils.equals(paySign, "1")) {
                return true;
            }
            return false;
        }

        public String getPaySign() {
            return paySign;
        }

        public String getRemindMessage() {
            return remindMessage;
        }

        public String getReletPayCountdown() {
            return reletPayCountdown;
        }

        public String getSurPayTime() {
            return surPayTime;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getCarOutPointId() {
            return carOutPointId;
        }

        public String getCarInPointId() {
            return carInPointId;
        }

        public String getCarOutPointAddress() {
            return carOutPointAddress;
        }

        public String getCarOutPointTitle() {
            return carOutPointTitle;
        }

        public String getCarInPointAddress() {
            return carInPointAddress;
        }

        public String getCarInPointTitle() {
            return carInPointTitle;
        }

        /**
         * Never returns null: a missing value becomes "". For example, a payload without
         * feedbackSign yields "", so callers can compare or display it directly. The setter still
         * accepts null, and this getter masks it.
         */
        public String getFeedbackSign() {
            return feedbackSign == null ? "" : feedbackSign;
        }

        public void setFeedbackSign(String feedbackSign) {
            this.feedbackSign = feedbackSign;
        }

        /**
         * Declared after its accessors. It is the only field in this bean whose getter substitutes
         * a default for null.
         */
        private String feedbackSign;

        public String getActivityOrderNoticeDetail() {
            return activityOrderNoticeDetail;
        }

        public void setActivityOrderNoticeDetail(String activityOrderNoticeDetail) {
            this.activityOrderNoticeDetail = activityOrderNoticeDetail;
        }

        public String getAgreementOrderReletnotice() {
            return agreementOrderReletnotice;
        }

        public void setAgreementOrderReletnotice(String agreementOrderReletnotice) {
            this.agreementOrderReletnotice = agreementOrderReletnotice;
        }

        public String getDepositChargeNotice() {
            return depositChargeNotice;
        }

        public void setDepositChargeNotice(String depositChargeNotice) {
            this.depositChargeNotice = depositChargeNotice;
        }

        public String getCustomPackageId() {
            return customPackageId;
        }

        public void setCustomPackageId(String customPackageId) {
            this.customPackageId = customPackageId;
        }

        public String getIsOldOrder() {
            return isOldOrder;
        }

        public void setIsOldOrder(String isOldOrder) {
            this.isOldOrder = isOldOrder;
        }

        /**
         * Has no counterpart in the payload handling shown here. Callers can set display text on
         * the bean after deserialization and read it back.
         */
        private String displayStatusText;

        public String getDisplayStatusText() {
            return displayStatusText;
        }

        public void setDisplayStatusText(String displayStatusText) {
            this.displayStatusText = displayStatusText;
        }

        public String getPickupGas() {
            return pickupGas;
        }

        public void setPickupGas(String pickupGas) {
            this.pickupGas = pickupGas;
        }

        public String getReturnGas() {
            return returnGas;
        }

        public void setReturnGas(String returnGas) {
            this.returnGas = returnGas;
        }


        /**
         * Returns the stored list itself, not a copy, so a caller that adds or removes elements
         * changes this bean's contents.
         */
        public List<Object> getPromotionList() {
            return promotionList;
        }

        public void setPromotionList(List<Object> promotionList) {
            this.promotionList = promotionList;
        }

        /**
         * Same by-reference behaviour as promotionList: the setter keeps the caller's list
         * instance.
         */
        public List<RentFeeBean> getOptionalList() {
            return optionalList;
        }

        public void setOptionalList(List<RentFeeBean> optionalList) {
            this.optionalList = optionalList;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public OutStaffBean getInStaff() {
            return inStaff;
        }

        public void setInStaff(OutStaffBean inStaff) {
            this.inStaff = inStaff;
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

        public String getHasEvaluate() {
            return hasEvaluate;
        }

        public void setHasEvaluate(String hasEvaluate) {
            this.hasEvaluate = hasEvaluate;
        }

        public String getCarInDateTime() {
            return carInDateTime;
        }

        public void setCarInDateTime(String carInDateTime) {
            this.carInDateTime = carInDateTime;
        }

        public String getCarOutDateTimeAct() {
            return carOutDateTimeAct;
        }

        public void setCarOutDateTimeAct(String carOutDateTimeAct) {
            this.carOutDateTimeAct = carOutDateTimeAct;
        }

        public String getCarInDateTimeAct() {
            return carInDateTimeAct;
        }

        public void setCarInDateTimeAct(String carInDateTimeAct) {
            this.carInDateTimeAct = carInDateTimeAct;
        }

        public String getInvoiceRequest() {
            return invoiceRequest;
        }

        public void setInvoiceRequest(String invoiceRequest) {
            this.invoiceRequest = invoiceRequest;
        }

        public String getCarOutDateTime() {
            return carOutDateTime;
        }

        public void setCarOutDateTime(String carOutDateTime) {
            this.carOutDateTime = carOutDateTime;
        }

        public String getCarOutDateTimeOrder() {
            return carOutDateTimeOrder;
        }

        public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
            this.carOutDateTimeOrder = carOutDateTimeOrder;
        }

        public String getRentDays() {
            return rentDays;
        }

        public void setRentDays(String rentDays) {
            this.rentDays = rentDays;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public AmountBean getAmount() {
            return amount;
        }

        public void setAmount(AmountBean amount) {
            this.amount = amount;
        }


        public ViolationBean getViolation() {
            return violation;
        }

        public void setViolation(ViolationBean violation) {
            this.violation = violation;
        }

        public ZhimaMatchedBean getZhimaMatched() {
            return zhimaMatched;
        }

        public void setZhimaMatched(ZhimaMatchedBean zhimaMatched) {
            this.zhimaMatched = zhimaMatched;
        }

        public String getCarModelAct() {
            return carModelAct;
        }

        public void setCarModelAct(String carModelAct) {
            this.carModelAct = carModelAct;
        }

        public OutStaffBean getOutStaff() {
            return outStaff;
        }

        public void setOutStaff(OutStaffBean outStaff) {
            this.outStaff = outStaff;
        }

        public String getOrderStatusDisplay() {
            return orderStatusDisplay;
        }

        public void setOrderStatusDisplay(String orderStatusDisplay) {
            this.orderStatusDisplay = orderStatusDisplay;
        }

        // 0：普通订单下单 1：HOME 2:CC 不传默认都是普通订单，
        private String orderManageType = "0";

        /**
         * Returns "0" until deserialization or setOrderManageType supplies another value. A null
         * passed to the setter is stored as null and is not replaced by the default.
         */
        public String getOrderManageType() {
            return orderManageType;
        }

        public void setOrderManageType(String orderManageType) {
            this.orderManageType = orderManageType;
        }

        public String getCarInDeptId() {
            return carInDeptId;
        }

        public void setCarInDeptId(String carInDeptId) {
            this.carInDeptId = carInDeptId;
        }

        public String getCarOutDeptId() {
            return carOutDeptId;
        }

        public void setCarOutDeptId(String carOutDeptId) {
            this.carOutDeptId = carOutDeptId;
        }

        public String getCarInCityId() {
            return carInCityId;
        }

        public void setCarInCityId(String carInCityId) {
            this.carInCityId = carInCityId;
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

        public String getCreatedDateTime() {
            return createdDateTime;
        }

        public void setCreatedDateTime(String createdDateTime) {
            this.createdDateTime = createdDateTime;
        }

        public String getCarSupplyDeptNo() {
            return carSupplyDeptNo;
        }

        public void setCarSupplyDeptNo(String carSupplyDeptNo) {
            this.carSupplyDeptNo = carSupplyDeptNo;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCarInAddress() {
            return carInAddress;
        }

        public void setCarInAddress(String carInAddress) {
            this.carInAddress = carInAddress;
        }

        public String getCarInDateTimeOrder() {
            return carInDateTimeOrder;
        }

        public void setCarInDateTimeOrder(String carInDateTimeOrder) {
            this.carInDateTimeOrder = carInDateTimeOrder;
        }

        public String getCarInFlag() {
            return carInFlag;
        }

        public void setCarInFlag(String carInFlag) {
            this.carInFlag = carInFlag;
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

        public String getCarName() {
            return carName;
        }

        public void setCarName(String carName) {
            this.carName = carName;
        }

        public String getCarOutAddress() {
            return carOutAddress;
        }

        public void setCarOutAddress(String carOutAddress) {
            this.carOutAddress = carOutAddress;
        }

        public String getCarOutCityId() {
            return carOutCityId;
        }

        public void setCarOutCityId(String carOutCityId) {
            this.carOutCityId = carOutCityId;
        }

        public String getCarOutFlag() {
            return carOutFlag;
        }

        public void setCarOutFlag(String carOutFlag) {
            this.carOutFlag = carOutFlag;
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

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOrderStaffName() {
            return orderStaffName;
        }

        public void setOrderStaffName(String orderStaffName) {
            this.orderStaffName = orderStaffName;
        }

        public String getOrderStaffNo() {
            return orderStaffNo;
        }

        public void setOrderStaffNo(String orderStaffNo) {
            this.orderStaffNo = orderStaffNo;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderUmName() {
            return orderUmName;
        }

        public void setOrderUmName(String orderUmName) {
            this.orderUmName = orderUmName;
        }

        public String getOrderUmNo() {
            return orderUmNo;
        }

        public void setOrderUmNo(String orderUmNo) {
            this.orderUmNo = orderUmNo;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getRentProduct() {
            return rentProduct;
        }

        public void setRentProduct(String rentProduct) {
            this.rentProduct = rentProduct;
        }

        public String getRentStaffMobile() {
            return rentStaffMobile;
        }

        public void setRentStaffMobile(String rentStaffMobile) {
            this.rentStaffMobile = rentStaffMobile;
        }

        public String getRentStaffName() {
            return rentStaffName;
        }

        public void setRentStaffName(String rentStaffName) {
            this.rentStaffName = rentStaffName;
        }

        public String getRentStaffNo() {
            return rentStaffNo;
        }

        public void setRentStaffNo(String rentStaffNo) {
            this.rentStaffNo = rentStaffNo;
        }

        public String getRentStaffIDNo() {
            return rentStaffIDNo;
        }

        public void setRentStaffIDNo(String rentStaffIDNo) {
            this.rentStaffIDNo = rentStaffIDNo;
        }

        public String getStyleName() {
            return styleName;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        /**
         * Returns the live list, so mutations are visible through this bean.
         */
        public List<OrderDTOListBean> getOrderDTOList() {
            return orderDTOList;
        }

        public void setOrderDTOList(List<OrderDTOListBean> orderDTOList) {
            this.orderDTOList = orderDTOList;
        }

        public PrepayVOBean getPrepayVO() {
            return prepayVO;
        }

        public void setPrepayVO(PrepayVOBean prepayVO) {
            this.prepayVO = prepayVO;
        }

        /**
         * Every field is public with no accessors. The names act as JSON keys because none carries
         * SerializedName, so their spellings, including evalution, must stay exactly as written
         * for values to be filled.
         */
        public static class EvaluationBean implements Serializable {
            public String totalScore;// 总分评价（旧）
            public String scoreSub1;// 1车况评价 5分制（旧）
            public String scoreSub2;// 还车流程 5分制（旧）
            public String scoreSub3;// 安抚套餐 5分制（旧）
            public String scoreSub4;// 取车流程 5分制（旧）
            public String scoreSub5;// 服务态度 5分制（旧）
            public String evaluationContent;// 评价内容
            /**
             * Like the rest of this bean, a plain string with no date parsing.
             */
            public String evalutionDateTime;// 评价时间(评价内容不为空必有值)
            public String evalutionReplyContent;
            public String evalutionReplyDateTime;
            /**
             * These two times belong to the evaluation object. They are distinct from the
             * OrderDTOBean fields of the same names.
             */
            public String carOutDateTimeAct;// 实际取车时间
            public String carInDateTimeAct;// 实际还车时间
        }

        /**
         * Wraps the violation entries in a list. getViolationList() is null when the key is
         * missing, so callers need two null checks: getViolation() and then the list.
         */
        public static class ViolationBean implements Serializable {
            private List<ViolationListBean> violationList;

            public List<ViolationListBean> getViolationList() {
                return violationList;
            }

            public void setViolationList(List<ViolationListBean> violationList) {
                this.violationList = violationList;
            }

            /**
             * Entries map JSON keys to fields by exact name, so spellings such as illeagal and
             * illeagle must match the payload and cannot be changed without SerializedName.
             */
            public static class ViolationListBean implements Serializable {

                private String hostIlleagalCity;// 违章城市
                private String hostStore;// // 取车网点
                private String illeagalAddress;// // 违章详细地址
                private String illeagalNo;// // 违章决定书号
                /**
                 * Deduction and penalty are strings. Totals across several violations need each
                 * value parsed, for example "3" and "2" summing to 5 points.
                 */
                private String illeagleDeduction;// // 违章扣分
                private String illeagleReason;// // 违章原因
                private String illeagleTime;// 违章时间
                private String modelName;// 车型名称
                private String orderNo;// 订单号
                private String penalSum;// 罚款金额
                private String plateNo;// 车牌号
                /**
                 * The raw code goes with processStatusName for display. Both are filled
                 * independently from the payload.
                 */
                private String processStatus;// 处理状态
                private String processStatusName;

                public String getHostIlleagalCity() {
                    return hostIlleagalCity;
                }

                public void setHostIlleagalCity(String hostIlleagalCity) {
                    this.hostIlleagalCity = hostIlleagalCity;
                }

                public String getHostStore() {
                    return hostStore;
                }

                public void setHostStore(String hostStore) {
                    this.hostStore = hostStore;
                }

                public String getIlleagalAddress() {
                    return illeagalAddress;
                }

                public void setIlleagalAddress(String illeagalAddress) {
                    this.illeagalAddress = illeagalAddress;
                }

                public String getIlleagalNo() {
                    return illeagalNo;
                }

                public void setIlleagalNo(String illeagalNo) {
                    this.illeagalNo = illeagalNo;
                }

                public String getIlleagleDeduction() {
                    return illeagleDeduction;
                }

                public void setIlleagleDeduction(String illeagleDeduction) {
                    this.illeagleDeduction = illeagleDeduction;
                }

                public String getIlleagleReason() {
                    return illeagleReason;
                }

                public void setIlleagleReason(String illeagleReason) {
                    this.illeagleReason = illeagleReason;
                }

                public String getIlleagleTime() {
                    return illeagleTime;
                }

                public void setIlleagleTime(String illeagleTime) {
                    this.illeagleTime = illeagleTime;
                }

                public String getModelName() {
                    return modelName;
                }

                public void setModelName(String modelName) {
                    this.modelName = modelName;
                }

                public String getOrderNo() {
                    return orderNo;
                }

                public void setOrderNo(String orderNo) {
                    this.orderNo = orderNo;
                }

                public String getPenalSum() {
                    return penalSum;
                }

                public void setPenalSum(String penalSum) {
                    this.penalSum = penalSum;
                }

                public String getPlateNo() {
                    return plateNo;
                }

                public void setPlateNo(String plateNo) {
                    this.plateNo = plateNo;
                }

                public String getProcessStatus() {
                    return processStatus;
                }

                public void setProcessStatus(String processStatus) {
                    this.processStatus = processStatus;
                }

                public String getProcessStatusName() {
                    return processStatusName;
                }

                public void setProcessStatusName(String processStatusName) {
                    this.processStatusName = processStatusName;
                }
            }
        }

        /**
         * One fee line of the order's orderDTOList. Prices and counts are strings, so any
         * arithmetic, such as count "2" times singlePrice "20" giving 40, must be done by the
         * caller after parsing.
         */
        public static class OrderDTOListBean implements Serializable {
            /**
             * code : 16
             * count : 1
             * desc : 0.0不计免赔 1.0不计免赔 0.0车身划痕 1.0车身划痕
             * isOtherFee : 0
             * name : 基本费
             * singlePrice : 20
             * totalPrice : 20
             */
            // 当前费用是否显示费用明细 0隐藏 1显示（订单详情费用列表与费用明细关联）
            private String isShowFeeList;
            // 费用类型：0 账单费用 1电子卡费用
            private String feeType;
            /**
             * priceCalcFomula has a getter and setter under this spelling, which is also the JSON
             * key the field maps to.
             */
            private String priceCalcFomula;

            /**
             * isShowFeeList and feeType have getters only, so they are set only by
             * deserialization. Compare them against "0" and "1" as strings.
             */
            public String getIsShowFeeList() {
                return isShowFeeList;
            }

            public String getFeeType() {
                return feeType;
            }

            public String getPriceCalcFomula() {
                return priceCalcFomula;
            }

            public void setPriceCalcFomula(String priceCalcFomula) {
                this.priceCalcFomula = priceCalcFomula;
            }

            private String code;
            private String count;
            private String desc;
            private String fullName;
            /**
             * A string code rather than a boolean, so test it by string equality.
             */
            private String isOtherFee;
            private String name;
            private String singlePrice;
            private String totalPrice;

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getFullName() {
                return fullName;
            }

            public void setFullName(String fullName) {
                this.fullName = fullName;
            }

            public String getIsOtherFee() {
                return isOtherFee;
            }

            public void setIsOtherFee(String isOtherFee) {
                this.isOtherFee = isOtherFee;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSinglePrice() {
                return singlePrice;
            }

            public void setSinglePrice(String singlePrice) {
                this.singlePrice = singlePrice;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }
        }

        /**
         * Groups the prepayment records. orderList is null when the payload omits it.
         */
        public static class PrepayVOBean implements Serializable {
            private List<OrderListBean> orderList;

            public List<OrderListBean> getOrderList() {
                return orderList;
            }

            public void setOrderList(List<OrderListBean> orderList) {
                this.orderList = orderList;
            }

            /**
             * Each record carries two separate status codes. orderStatus uses single digits, while
             * payStatus uses two-digit strings such as "08" and "00". Compare payStatus as text,
             * since parsing "08" and "8" to integers would make them equal.
             */
            public static class OrderListBean implements Serializable {
                private String orderStatus;// 订单状态：1、未支付，2、已支付，3、失败），4、已关闭
                private String payStatus;// 是否支付：08：待支付 09：支付中 00：支付成功 07：支付异常 10：支付关闭

                /**
                 * Amount and time are plain strings with no numeric or date conversion here.
                 */
                private String actualAmount;// 实收金额
                private String name;// 类型
                private String transTime;// 支付时间

                public String getOrderStatus() {
                    return orderStatus;
                }

                public void setOrderStatus(String orderStatus) {
                    this.orderStatus = orderStatus;
                }

                public String getPayStatus() {
                    return payStatus;
                }

                public void setPayStatus(String payStatus) {
                    this.payStatus = payStatus;
                }

                public String getActualAmount() {
                    return actualAmount;
                }

                public void setActualAmount(String actualAmount) {
                    this.actualAmount = actualAmount;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getTransTime() {
                    return transTime;
                }

                public void setTransTime(String transTime) {
                    this.transTime = transTime;
                }
            }
        }

        /**
         * Shared type for both outStaff and inStaff on the order. Either reference may be null
         * independently of the other.
         */
        public static class OutStaffBean implements Serializable {
            // 员工外网名称
            private String staffName;
            // 员工手机号
            private String mobilePhone;

            public String getStaffName() {
                return staffName;
            }

            public void setStaffName(String staffName) {
                this.staffName = staffName;
            }

            public String getMobilePhone() {
                return mobilePhone;
            }

            public void setMobilePhone(String mobilePhone) {
                this.mobilePhone = mobilePhone;
            }
        }

        /**
         * All fields are public. dateCreated and dateUpdated are the only long values in the file,
         * so Gson reads them as JSON numbers, and a missing key leaves 0 rather than null. The
         * enable and process flags stay strings.
         */
        public static class OnlinePayBean implements Serializable {
            public String carModelNo;
            public String cityNo;
            public long dateCreated;
            public long dateUpdated;
            public String enableOnlinePay;
            public String enableOnlinePledge;
            public String id;
            public String processOnlinePay;
            public String processOnlinePledge;
            /**
             * The decrease amount is a string, with rentDecreaseAmountText as its separate display
             * form. Nothing here derives one from the other.
             */
            public String rentDecreaseAmount;
            public String rentDecreaseAmountText;
            public String surPayTime;
            public String useChannel;
        }

        /**
         * Monetary values are strings. Code that adds paidAmount and preAuthPaidAmount, for
         * example "100" and "50" giving 150, must parse them first and handle null.
         */
        public static class AmountBean implements Serializable {
            private String dayAvgPrice;// 日均价
            private String paidAmount;// 已支付金额
            private String preAuthAmount;// 预授权金额
            private String preAuthPaidAmount;// 预授权已支付金额
            private String prepay;// 机构账户支付

            public String getPreAuthPaidAmount() {
                return preAuthPaidAmount;
            }

            public void setPreAuthPaidAmount(String preAuthPaidAmount) {
                this.preAuthPaidAmount = preAuthPaidAmount;
            }

            public String getDayAvgPrice() {
                return dayAvgPrice;
            }

            public void setDayAvgPrice(String dayAvgPrice) {
                this.dayAvgPrice = dayAvgPrice;
            }

            public String getPaidAmount() {
                return paidAmount;
            }

            public void setPaidAmount(String paidAmount) {
                this.paidAmount = paidAmount;
            }

            public String getPreAuthAmount() {
                return preAuthAmount;
            }

            public void setPreAuthAmount(String preAuthAmount) {
                this.preAuthAmount = preAuthAmount;
            }

            public String getPrepay() {
                return prepay;
            }

            public void setPrepay(String prepay) {
                this.prepay = prepay;
            }
        }

        /**
         * Getters only, so instances are filled solely by deserialization. The keys in the comment
         * above match the field names, which is how values land in these fields.
         */
        public static class RefundDetailBean implements Serializable {

            //"refundDesc": "操作类型",
            //"refundNo": "订单号",
            //"refundAmount": "退款金额",
            //"refundStatus": "",  0:操作成功 1:操作失败 2.处理中
            //"refundTime": "到账时间"
            private String refundDesc;
            private String refundNo;
            private String refundAmount;
            /**
             * The status is a string code from the list above, so "0", "1" and "2" must be
             * compared as text.
             */
            private String refundStatus;
            private String refundTime;

            public String getRefundDesc() {
                return refundDesc;
            }

            public String getRefundNo() {
                return refundNo;
            }

            public String getRefundAmount() {
                return refundAmount;
            }

            public String getRefundStatus() {
                return refundStatus;
            }

            public String getRefundTime() {
                return refundTime;
            }
        }

        /**
         * Read-only after deserialization: no setters exist. orderAmount and transTime stay
         * unparsed strings.
         */
        public static class OrderPayDetailBean implements Serializable {
            //"orderAmount": 实收金额
            //"payChannelName": 支付渠道名称
            //"transTime": 支付时间
            private String orderAmount;
            private String payChannelName;
            private String transTime;

            public String getOrderAmount() {
                return orderAmount;
            }

            public String getPayChannelName() {
                return payChannelName;
            }

            public String getTransTime() {
                return transTime;
            }
        }


    }

    /**
     * The answer's model under the name callers use; it holds the same fields and nested beans.
     */
    public static class ModelBean extends OrderDetails {
    }
}
