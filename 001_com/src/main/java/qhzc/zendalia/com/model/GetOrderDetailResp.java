/*
 * Holds one rental order's detail response as Gson maps it from JSON: the car, pick-up and return
 * places and times, status codes, fee breakdowns, payments, refunds, debts, the coupon and red
 * packet, and pre-authorization holds. Most members only store a field and give it back. The few
 * derived checks compare string codes through TextUtils.equals, so an absent or null field gives
 * false, or true where the check is negated. The nested static beans model the object and list
 * parts of the response, and each nested class declared here implements Serializable, as the outer
 * class does.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Field names double as JSON keys, except the two renamed with SerializedName, so renaming a field
 * without adding an annotation stops Gson from filling it.
 */
public class GetOrderDetailResp implements Serializable {
    private String isSdew;//是否有补充驾驶员 1：有
    private String isShowPickUp;//是否展示接车地A信息
    private String styleName;
    private String carModelName;//车型名称
    private String cityId;
    /**
     * When the response has no enterprise benefits block this stays null, and both
     * isEnterpriseAndCoupon and isSupportGivenRule then answer true instead of throwing.
     */
    private EnterpriseBenefitsBean enterpriseBenefits;
    private String orderStatus;//订单状态码 ,1:解除履约 2:还车成功 3:解锁失败 4:锁车失败 5:已锁车 6:车辆配送中 7:已到达指定位置 8:创建结算单 9:已支付
    private String isShowTrail;   //是否显示行车轨迹
    private int isCommented;
    private String limitAmount;
    /**
     * Gson fills this from the JSON key "energy", not "carTypeId". isElectricCar reads it.
     */
    @SerializedName("energy")
    private String carTypeId;//车辆类型 1国五、2国六、3混动、4纯电
    @SerializedName("energyDesc")
    private String carTypeText;//车辆类型文案
    private String carInCityId;//对应城市编码
    /**
     * A primitive int, so it reads 0 when the key is absent from the response.
     */
    private int autoSettleOrderTime;



    private long orderDuration;//租用时长
    private double orderMileage;//租用里程
    /**
     * A primitive double, so it reads 0.0 when the response leaves it out.
     */
    private double trialAmount;;//试算预估费用
    /**
     * Read by isSettled and isNotNeedSettle. Codes "0", "2", "3" or a null value make both of them
     * return false.
     */
    private String returnCarSettleStatus;//预试算订单结算状态 "-1":非预试算订单，"0":预试算未完结，"1":预试算订单结算成功，"2":预试算订单结算失败，"3":预试算订单结算中
    private String chooseCouponMsg;

    public double getTrialAmount() {
        return trialAmount;
    }

    public void setTrialAmount(double trialAmount) {
        this.trialAmount = trialAmount;
    }

    public int getAutoSettleOrderTime() {
        return autoSettleOrderTime;
    }

    public void setAutoSettleOrderTime(int autoSettleOrderTime) {
        this.autoSettleOrderTime = autoSettleOrderTime;
    }

    public String getAutoSettleMsg() {
        return autoSettleMsg;
    }

    public void setAutoSettleMsg(String autoSettleMsg) {
        this.autoSettleMsg = autoSettleMsg;
    }

    /**
     * Declared below its getter and setter. Field order has no effect on Java or on Gson mapping.
     */
    private String autoSettleMsg;

    /**
     * Has a setter but no getter, and is read only by isHourSetMeal.
     */
    private String rentProduct;
    private List<FeeItemBean> feeItemList;

    private List<FeeListBean> feeList;
    private OrderMopuseBean orderMopuse;//优惠券
    private RedPacketMopuseBean redPacketMopuseDTO;//红包
    private String freeDepositType;
    private String nowDate;

    public String getIsSdew() {
        return isSdew;
    }

    public List<FeeListBean> getFeeList() {
        return feeList;
    }

    /**
     * True only for exactly "1". Null, "" or "0" all give false because TextUtils.equals accepts
     * null on either side.
     */
    public boolean isTakeSdew() {
        if (TextUtils.equals(getIsSdew(), "1")) {
            return true;
        }
        return false;
    }


    /**
     * Exposed only through getOrderPrePay. Nothing in this class interprets its value.
     */
    private String orderPrePay;//预授权标识


    /**
     * Nested pre-authorization data. getFreezonResp returns it as received, which may be null if
     * the key is missing.
     */
    private FreezonRespBean freezonResp;  //预授权单数据

    //剩余支付时间
    public String getSurPayTime() {
        return surPayTime;
    }

    /**
     * Kept as a String with no parsing here. Callers must handle null themselves.
     */
    private String surPayTime;

    public String getIsShowPickUp() {
        return isShowPickUp;
    }

    public String getOrderStatusAutoMsg() {
        return orderStatusAutoMsg;
    }

    private String orderStatusAutoMsg;//请确认实际还车时间、地点


    public String getOrderStatusDisplay() {
        return orderStatusDisplay;
    }

    private String orderStatusDisplay;//订单状态 "08": "已完成", "09": "已支付"


    /**
     * Gson keeps this initial "0" when the key is absent, because the implicit no-argument
     * constructor runs first. An order without the key therefore counts as self-owned in
     * isSelfOrder.
     */
    private String orderManageType = "0";  //"0":自有订单，1:中间转单

    public boolean isSelfOrder() {
        // Only the exact string "0" counts. For example "1" gives false, and so does a null set
        // through setOrderManageType.
        return TextUtils.equals(orderManageType, "0");
    }

    public String getOrderManageType() {
        return orderManageType;
    }

    public void setOrderManageType(String orderManageType) {
        this.orderManageType = orderManageType;
    }


    public boolean isEnterpriseAndCoupon() {
        // The null check comes first so that a missing benefits object means "allowed". Otherwise
        // the answer comes from the benefits bean itself.
        return enterpriseBenefits == null || enterpriseBenefits.isEnterpriseAndConpon();
    }

    public boolean isSupportGivenRule() {
        return enterpriseBenefits == null || enterpriseBenefits.isSupportGivenRule();
    }

    public String getFreeDepositType() {
        return freeDepositType;
    }

    public boolean isZhimaFreeDeposit() {
        // Two codes, "0" and "1", both count as this deposit-free type. Any other code, or null,
        // gives false.
        return TextUtils.equals(freeDepositType, "0") || TextUtils.equals(freeDepositType, "1");
    }


    public List<FeeItemBean> getFeeItemList() {
        return feeItemList;
    }

    public void setFeeItemList(List<FeeItemBean> feeItemList) {
        this.feeItemList = feeItemList;
    }

    public void setRentProduct(String rentProduct) {
        this.rentProduct = rentProduct;
    }

    public boolean isHourSetMeal() {
        // The comparison ignores case, so "p09" or "P10" match. A null rentProduct gives false,
        // since equalsIgnoreCase returns false for a null argument.
        return "P09".equalsIgnoreCase(rentProduct) || "P10".equalsIgnoreCase(rentProduct);
    }

    public String getOrderPrePay() {
        return orderPrePay;
    }

    public boolean isElectricCar() {
        // Example: carTypeId "4" returns true, while "3" or a missing value returns false.
        return TextUtils.equals(carTypeId, "4");//纯电
    }


    public String getCityId() {
        return cityId;
    }

    public String getBusinessType() {
        return businessType;
    }

    private String businessType;//01-品牌


    public String getCarTypeText() {
        return carTypeText;
    }

    public String getOrderStatusDisplayText() {
        return orderStatusDisplayText;
    }

    public void setOrderStatusDisplayText(String orderStatusDisplayText) {
        this.orderStatusDisplayText = orderStatusDisplayText;
    }

    private String orderStatusDisplayText;


    public String getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(String limitAmount) {
        this.limitAmount = limitAmount;
    }

    public double getDebtAmountTotal() {
        return debtAmountTotal;
    }

    public List<DebtAmountBean> getDebtDetails() {
        return debtDetails;
    }

    public double getOrderActualAmount() {
        return orderActualAmount;
    }

    public double getOrderPaidAmount() {
        return orderPaidAmount;
    }

    public List<OrderPayBean> getOrderPayDetails() {
        return orderPayDetails;
    }

    public double getRefundAmountTotal() {
        return refundAmountTotal;
    }

    public List<RefundBean> getRefundDetails() {
        return refundDetails;
    }

    /**
     * Prefers the actual return time and falls back to the time chosen at ordering. Null and ""
     * both count as missing. Example: act "" and order "10:00" returns "10:00". If both are
     * missing it returns "", never null.
     */
    public String getCarOutTime() {
        if (!TextUtils.isEmpty(carOutTimeAct)) {
            return carOutTimeAct;
        } else if (!TextUtils.isEmpty(carOutTimeOrder)) {
            return carOutTimeOrder;
        } else {
            return "";
        }
    }

    public SharePriceRuleBean getSharePriceRule() {
        return sharePriceRule;
    }

    public String getCarInCityId() {
        return carInCityId;
    }

    public void setCarInCityId(String carInCityId) {
        this.carInCityId = carInCityId;
    }

    /**
     * Same fallback as getCarOutTime, applied to pick-up. The actual time wins, then the ordered
     * time, then "".
     */
    public String getCarInTime() {
        if (!TextUtils.isEmpty(carInTimeAct)) {
            return carInTimeAct;
        } else if (!TextUtils.isEmpty(carInTimeOrder)) {
            return carInTimeOrder;
        } else {
            return "";
        }
    }


    public String getCarInCityName() {
        return carInCityName;
    }

    public String getCarInPointName() {
        return carInPointName;
    }

    public String getStyleName() {
        return styleName;
    }


    public String getOrderStatus() {
        return orderStatus;
    }

    public String getCarOutPointName() {
        return carOutPointName;
    }

    public String getCarOutCityName() {
        return carOutCityName;
    }

    public String getCreateTime() {
        // Only null becomes "". An empty string from the response passes through unchanged.
        return createTime == null ? "" : createTime;
    }

    public FreezonRespBean getFreezonResp() {
        return freezonResp;
    }

    public String getStartBillingTime() {
        return startBillingTime;
    }

    public RedPacketMopuseBean getRedPacketMopuseDTO() {
        return redPacketMopuseDTO;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getChooseCouponMsg() {
        // Null-safe like getCreateTime, so callers can show the message without a null check.
        return chooseCouponMsg == null ? "" : chooseCouponMsg;
    }

    public void setChooseCouponMsg(String chooseCouponMsg) {
        this.chooseCouponMsg = chooseCouponMsg;
    }

    /**
     * True only when the pre-trial settlement code is "1". Null or any other code gives false.
     */
    public boolean isSettled() {
        return TextUtils.equals(returnCarSettleStatus, "1");
    }

    public boolean isNotNeedSettle() {
        // True only for "-1". A null status is not treated as "no settlement needed".
        return TextUtils.equals(returnCarSettleStatus, "-1");
    }


    public String getReturnCarSettleStatus() {
        return returnCarSettleStatus;
    }

    public void setReturnCarSettleStatus(String returnCarSettleStatus) {
        this.returnCarSettleStatus = returnCarSettleStatus;
    }

    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }


    private double debtAmountTotal; //欠款
    /**
     * Stored as the server sent it. Nothing in this class recomputes it from the paid, debt or
     * refund totals, so the formula in the comment is not enforced here.
     */
    private double orderActualAmount; //实际结算金额=实付总额+补缴总额-退款总额
    private double orderPaidAmount;  //实付总额
    private double refundAmountTotal; //退款总额
    private String carInCityName;//取车城市
    private String carInPointName;//取车网点
    private String carOutTimeAct;//还车完成时间
    private String carOutCityName;//还车城市
    private String carOutPointName;//还车网点
    private String createTime;//创建时间
    /**
     * A nested bean whose fields are defined elsewhere. The getter returns it as received,
     * possibly null.
     */
    private SharePriceRuleBean sharePriceRule; //合乘信息

    private String carModel;//车型名称
    private String carPlateNo;//车牌号
    private String carPhotoUrl1;//车辆封面图片
    private String carInTimeAct;//取车实际时间，如果为空则取carInTimeOrder
    private String carInTimeOrder;//下单时取车时间
    private String carOutTimeOrder;//下单时还车时间
    private List<DebtAmountBean> debtDetails;//欠款明细
    private List<OrderPayBean> orderPayDetails;//支付明细
    private List<RefundBean> refundDetails;//退款明细
    private String orderNo;//订单编号
    private String startBillingTime;
    private String feedbackSign;//反馈标识 0无反馈，1客户反馈
    private double startLatitude;//取车经纬度
    private double startLongitude;//取车经纬度

    private double terminalLatitude;//还车经纬度
    private double terminalLongitude;//还车经纬度
    /**
     * Kept as a raw string code with no helper. Callers compare against the codes listed in the
     * comment themselves.
     */
    private String seaTing;//海听标识  "0":未下单海听 "1":已下单海听 "2":订单已评价

    /**
     * Separate from OrderPayBean.orderAmount, which is the amount of one payment record. This one
     * belongs to the whole order.
     */
    private double orderAmount;//预估租金

    public double getBasicAmount() {

        return basicAmount;
    }

    public void setBasicAmount(double basicAmount) {
        this.basicAmount = basicAmount;
    }

    public double getOthersAmount() {

        return othersAmount;
    }

    public void setOthersAmount(double othersAmount) {
        this.othersAmount = othersAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public double getNeedPayaAmount() {
        return needPayaAmount;
    }

    public void setNeedPayaAmount(double needPayaAmount) {
        this.needPayaAmount = needPayaAmount;
    }

    public double getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(double receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public double getBanlanceFee() {
        return banlanceFee;
    }

    public void setBanlanceFee(double banlanceFee) {
        this.banlanceFee = banlanceFee;
    }

    private double basicAmount;//基础租金
    private double othersAmount;//总服务费
    private double discountAmount;//优惠总额
    private double needPayaAmount;//应收款
    private double receivableAmount;//欠款
    /**
     * The six amounts above are independent doubles that default to 0.0. This class never sums or
     * checks them against each other.
     */
    private double banlanceFee;//余额抵扣

    public long getOrderDuration() {
        return orderDuration;
    }

    public void setOrderDuration(long orderDuration) {
        this.orderDuration = orderDuration;
    }

    public double getOrderMileage() {
        return orderMileage;
    }

    public void setOrderMileage(double orderMileage) {
        this.orderMileage = orderMileage;
    }

    private double couponAmount;//优惠券

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }


    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    private String finishTime;//完成时间


    public String getSeaTing() {
        return seaTing;
    }

    public void setSeaTing(String seaTing) {
        this.seaTing = seaTing;
    }

    public boolean isShowTrail() {
        // Only the exact string "0" hides the trail. A null or missing isShowTrail, or any other
        // value such as "1", returns true.
        return TextUtils.equals("0", isShowTrail) ? false : true;
    }

    public double getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(double startLatitude) {
        this.startLatitude = startLatitude;
    }

    public double getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(double startLongitude) {
        this.startLongitude = startLongitude;
    }

    public double getTerminalLatitude() {
        return terminalLatitude;
    }

    public void setTerminalLatitude(double terminalLatitude) {
        this.terminalLatitude = terminalLatitude;
    }

    public double getTerminalLongitude() {
        return terminalLongitude;
    }

    public void setTerminalLongitude(double terminalLongitude) {
        this.terminalLongitude = terminalLongitude;
    }

    public String getFeedbackSign() {
        // Null becomes "", so a missing feedback sign reads as an empty string rather than "0".
        return feedbackSign == null ? "" : feedbackSign;
    }

    public void setFeedbackSign(String feedbackSign) {
        this.feedbackSign = feedbackSign;
    }

    public String getOrderNo() {
        // Returns "" for a missing order number, so a caller that checks only for null never sees
        // one.
        return orderNo == null ? "" : orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getCarPhotoUrl1() {
        return carPhotoUrl1;
    }

    public void setCarPhotoUrl1(String carPhotoUrl1) {
        this.carPhotoUrl1 = carPhotoUrl1;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public double getParkingSchedulingFee() {
        return parkingSchedulingFee;
    }

    public void setParkingSchedulingFee(double parkingSchedulingFee) {
        this.parkingSchedulingFee = parkingSchedulingFee;
    }

    private double parkingSchedulingFee;//停车调度费

    public List<FeeBean> getOrderBasicAmountDetail() {
        return orderBasicAmountDetail;
    }

    public void setOrderBasicAmountDetail(List<FeeBean> orderBasicAmountDetail) {
        this.orderBasicAmountDetail = orderBasicAmountDetail;
    }

    public List<FeeBean> getOrderOtherAmountDetail() {
        return orderOtherAmountDetail;
    }

    public void setOrderOtherAmountDetail(List<FeeBean> orderOtherAmountDetail) {
        this.orderOtherAmountDetail = orderOtherAmountDetail;
    }

    public List<FeeBean> getOrderDiscountAmountDetail() {
        return orderDiscountAmountDetail;
    }

    public void setOrderDiscountAmountDetail(List<FeeBean> orderDiscountAmountDetail) {
        this.orderDiscountAmountDetail = orderDiscountAmountDetail;
    }

    /**
     * These three lists are left null when the response omits them. The getters pass that null
     * straight through.
     */
    private List<FeeBean> orderBasicAmountDetail;
    private List<FeeBean> orderOtherAmountDetail;
    private List<FeeBean> orderDiscountAmountDetail;

    private String mileageExceptionWarningInfo;//里程异常警告

    public String getMileageExceptionWarningInfo() {
        return mileageExceptionWarningInfo;
    }

    public void setMileageExceptionWarningInfo(String mileageExceptionWarningInfo) {
        this.mileageExceptionWarningInfo = mileageExceptionWarningInfo;
    }

    public OrderMopuseBean getOrderMopuse() {
        return orderMopuse;
    }

    public void setOrderMopuse(OrderMopuseBean orderMopuse) {
        this.orderMopuse = orderMopuse;
    }

    public String getCouponId() {
        // Returns null when there is no coupon object, not "". Callers must tell "no coupon" apart
        // from a coupon whose id is empty.
        return orderMopuse != null ? orderMopuse.getCouponId() : null;
    }

    public double getActualAmount() {
        // This is the coupon's used amount from the nested bean, not orderActualAmount. It returns
        // 0 when there is no coupon object.
        return orderMopuse != null ? orderMopuse.getActualAmount() : 0;
    }

    public double getRedPacketActualAmount() {
        // Same pattern for the red packet: its used amount, or 0 when redPacketMopuseDTO is null.
        return redPacketMopuseDTO != null ? redPacketMopuseDTO.getActualAmount() : 0;
    }

    /**
     * Has no setter, so only Gson's reflective field access fills actualAmount. It reads 0.0 when
     * the key is absent.
     */
    public static class RedPacketMopuseBean implements Serializable {
        private double actualAmount;

        public double getActualAmount() {
            return actualAmount;
        }
    }

    /**
     * The total is kept as a String and never converted here. dataList holds the individual holds.
     */
    public static class FreezonRespBean implements Serializable {
        private String total;
        private List<DataListBean> dataList;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<DataListBean> getDataList() {
            return dataList;
        }

        public void setDataList(List<DataListBean> dataList) {
            this.dataList = dataList;
        }
    }
    /**
     * One pre-authorization hold. Its time and amount stay as strings exactly as the response
     * sends them.
     */
    public static class DataListBean implements Serializable {
        private String effectTime;
        private String holdAmount;

        public String getEffectTime() {
            return effectTime;
        }

        public void setEffectTime(String effectTime) {
            this.effectTime = effectTime;
        }

        public String getHoldAmount() {
            return holdAmount;
        }

        public void setHoldAmount(String holdAmount) {
            this.holdAmount = holdAmount;
        }
    }
    /**
     * One payment record among getOrderPayDetails. Its amount is a double, while its order number
     * and time are strings.
     */
    public static class OrderPayBean implements Serializable {
        private double orderAmount;
        private String orderNo;
        private String payChannelName;//微信支付
        private String transTime;

        public double getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(double orderAmount) {
            this.orderAmount = orderAmount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getPayChannelName() {
            return payChannelName;
        }

        public void setPayChannelName(String payChannelName) {
            this.payChannelName = payChannelName;
        }

        public String getTransTime() {
            return transTime;
        }

        public void setTransTime(String transTime) {
            this.transTime = transTime;
        }
    }


    /**
     * The sample in the javadoc shows couponId as a JSON number. Gson's String handling reads a
     * number token as text, so it still lands in this String field.
     */
    public static class OrderMopuseBean implements Serializable {
        /**
         * couponSceneBy : 1001
         * couponSceneFor : 2001
         * mopVal : 75.0
         * couponName : 减75元
         * couponId : 1874
         */

        private String couponId;//抵用券ID
        private String couponName;//抵用券名称
        private int couponSceneBy;//抵用券场景
        private int couponSceneFor;//抵用券场景
        private double mopVal;//抵用金额
        /**
         * Distinct from mopVal: mopVal is the coupon's face value, and this is the amount actually
         * applied, which the outer getActualAmount returns.
         */
        private double actualAmount;//优惠券使用金额

        public String getCouponId() {
            return couponId;
        }

        public void setCouponId(String couponId) {
            this.couponId = couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public int getCouponSceneBy() {
            return couponSceneBy;
        }

        public void setCouponSceneBy(int couponSceneBy) {
            this.couponSceneBy = couponSceneBy;
        }

        public int getCouponSceneFor() {
            return couponSceneFor;
        }

        public void setCouponSceneFor(int couponSceneFor) {
            this.couponSceneFor = couponSceneFor;
        }

        public double getMopVal() {
            return mopVal;
        }

        public void setMopVal(double mopVal) {
            this.mopVal = mopVal;
        }

        public double getActualAmount() {
            return actualAmount;
        }

        public void setActualAmount(double actualAmount) {
            this.actualAmount = actualAmount;
        }
    }

    /**
     * One refund entry in getRefundDetails. Its status is a string code that only isRefundFailure
     * interprets.
     */
    public static class RefundBean implements Serializable {
        private double refundAmount;
        private String refundNo;
        private String refundStatus;
        private String refundDesc;//"退款申请"
        private String refundTime;

        public double getRefundAmount() {
            return refundAmount;
        }

        public void setRefundAmount(double refundAmount) {
            this.refundAmount = refundAmount;
        }

        public String getRefundNo() {
            return refundNo;
        }

        public void setRefundNo(String refundNo) {
            this.refundNo = refundNo;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public boolean isRefundFailure() {
            // Only status "03" counts as failed. Any other code or a null status returns false.
            return TextUtils.equals(this.refundStatus, "03");
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public String getRefundDesc() {
            return refundDesc;
        }

        public void setRefundDesc(String refundDesc) {
            this.refundDesc = refundDesc;
        }

        public String getRefundTime() {
            return refundTime;
        }

        public void setRefundTime(String refundTime) {
            this.refundTime = refundTime;
        }
    }

    /**
     * One fee line used in the basic, other and discount detail lists and inside FeeItemBean. The
     * fee amount is kept as a string.
     */
    public static class FeeBean implements Serializable {
        private String fee;
        private String feeCode;
        private String feeName;
        private String flag;
        private String isShowFeeList;//是否显示费用明细

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public String getFee() {
            return fee;
        }

        public void setFee(String fee) {
            this.fee = fee;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public boolean isDiscount() {
            // Flag "1" marks the line as a discount. A null flag, or any other value, makes it a
            // normal charge.
            return TextUtils.equals(flag, "1");
        }

        public void setFeeCode(String feeCode) {
            this.feeCode = feeCode;
        }

        public String getFeeCode() {
            return feeCode;
        }

        public String getIsShowFeeList() {
            return isShowFeeList;
        }

        public void setIsShowFeeList(String isShowFeeList) {
            this.isShowFeeList = isShowFeeList;
        }

        public boolean isShowFeeDetail() {
            // Details show only when isShowFeeList is exactly "1". A missing value hides them.
            return TextUtils.equals(isShowFeeList, "1");
        }
    }

    /**
     * Groups several FeeBean lines under one item name and total. Its own flag follows the same
     * "1" means discount rule as FeeBean.
     */
    public static class FeeItemBean implements Serializable {
        private String itemFeeAmount;//费用项总金额
        private String itemName;//费用项

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemFeeAmount() {
            return itemFeeAmount;
        }

        public void setItemFeeAmount(String itemFeeAmount) {
            this.itemFeeAmount = itemFeeAmount;
        }

        public List<FeeBean> getFeeItems() {
            return feeItems;
        }

        public void setFeeItems(List<FeeBean> feeItems) {
            this.feeItems = feeItems;
        }

        /**
         * Declared below its accessors, which makes no difference to Java or Gson. It stays null
         * if the key is missing.
         */
        private List<FeeBean> feeItems;//每一项费用

        private String flag;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public boolean isDiscount() {
            return TextUtils.equals(flag, "1");
        }
    }


    /**
     * Has getters only, so Gson's reflection is the only thing that fills these three strings.
     * Each stays null if its key is absent.
     */
    public static class FeeListBean implements Serializable {
        private String priceUnitDesc;
        private String singlePrice;
        private String name;

        public String getPriceUnitDesc() {
            return priceUnitDesc;
        }

        public String getSinglePrice() {
            return singlePrice;
        }

        public String getName() {
            return name;
        }

    }
}
