/*
 * Carries the detail of one trip order: identifiers, car and location data, status codes and many
 * separate fee, discount and payment amounts, plus a list of extra fee items held in the nested
 * bean. Nothing is computed here; each accessor reads or writes one field, so totals and code
 * meanings are whatever the filler supplies. Unset ints read 0 and doubles 0.0, which for the 0/1
 * flags means the none or not case, while Strings and the fee list stay null. Several int fields
 * are exposed through Integer getters and setters, so those setters throw NullPointerException
 * when given null.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Declares no interfaces; only the nested fee bean implements Serializable, so an instance of this
 * outer class is not itself Serializable.
 */
public class TripOrderDetailResp {

    /**
     * 非订单费用项
     */
    private ArrayList<NotOrderFeesBean> notOrderFees;

    /**
     * 押金余额抵扣费用
     */
    private double balanceDeduction;


    /**
     * 当前费用
     */
    private double nowAmount;
    /**
     * 订单编号
     */
    private String orderNo;
    /**
     * 用车时长
     */
    private long orderDuration;
    /**
     * 时长费用
     */
    private double minutesAmount;

    /**
     * 订单费用,列表展示用
     */
    private double orderAmount;

    /**
     * Reads banlanceFee, declared just below; it is stored apart from balanceDeduction, so the two
     * can hold different values and neither accessor sums or checks the other.
     */
    public double getBanlanceFee() {
        return banlanceFee;
    }

    public void setBanlanceFee(double banlanceFee) {
        this.banlanceFee = banlanceFee;
    }

    /**
     * 抵扣费用
     */
    private double banlanceFee;

    /**
     * 事故状态0：无 1：有
     */
    private int accidentStatus;

    /**
     * The accidentStatus flag uses 0 for none and 1 for an accident; any other int is accepted as
     * given, and an unset field reads 0.
     */
    public int getAccidentStatus() {
        return accidentStatus;
    }

    public void setAccidentStatus(int accidentStatus) {
        this.accidentStatus = accidentStatus;
    }

    /**
     * The illegalStatus flag carries the same 0/1 violation meaning as isIllegal further down, but
     * the two are set and read separately, so a caller must fill whichever one its reader uses.
     */
    public int getIllegalStatus() {
        return illegalStatus;
    }

    public void setIllegalStatus(int illegalStatus) {
        this.illegalStatus = illegalStatus;
    }

    /**
     * 违章状态0：无 1：有
     */
    private int illegalStatus;

    /**
     * 0：正常 1：预警
     */
    private int warningOrder;


    /**
     * The warningOrder flag is 0 for normal and 1 for a warning; since an unset int is 0, a
     * missing value reads as normal.
     */
    public int getWarningOrder() {
        return warningOrder;
    }

    public void setWarningOrder(int warningOrder) {
        this.warningOrder = warningOrder;
    }

    /**
     * Minute-based charge; its setter sits near the end of the class beside the mileage setters.
     */
    public double getMinutesAmount() {
        return minutesAmount;
    }

    /**
     * 按里程计费，行驶费用
     */
    private double mileageAmount;

    /**
     * Mileage-based driving charge, kept apart from minutesAmount; no accessor adds the two into a
     * total.
     */
    public double getMileageAmount() {
        return mileageAmount;
    }


    /**
     * 车辆图片
     */
    private String carPhotoUrl1;


    /**
     * 支付金额
     */
    private double receivableAmount;
    /**
     * 优惠券金额
     */
    private double couponAmount;

    /**
     * 还车金额（实收）
     */
    private double parkingFee;
    /**
     * 服务费
     */
    private double serviceFeeAmount;
    /**
     * 违章状态：0：无；1：有
     */
    private int isIllegal;

    /**
     * The list-display amount is stored as supplied rather than derived, so it need not equal the
     * sum of the separate fee fields.
     */
    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Setter for orderNo; its getter sits far below, next to setMemberNo.
     */
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * 会员编号
     */
    private String memberNo;
    /**
     * 车牌号
     */
    private String carPlateNo;
    /**
     * 车型编号
     */
    private String carModelId;
    /**
     * 取车位置
     */
    private String actualTakeLoacton;
    /**
     * 品牌
     */
    private String carBrandName;
    /**
     * 起租时间
     */
    private String startBillingTime;
    /**
     * 行驶公里数
     */
    private String mileage;
    /**
     * 套餐公里数
     */
    private String rangemileage;

    /**
     * Returns the double orderMileage declared right after, which is distinct from the String
     * fields mileage and rangemileage.
     */
    public double getOrderMileage() {
        return orderMileage;
    }

    private double orderMileage;

    /**
     * Current fee as last set; it does not change by itself as the trip goes on.
     */
    public double getNowAmount() {
        return nowAmount;
    }

    public void setNowAmount(double nowAmount) {
        this.nowAmount = nowAmount;
    }

    /**
     * A long with no unit fixed in code, so whoever sets it and whoever reads it must agree on the
     * unit.
     */
    public long getOrderDuration() {
        return orderDuration;
    }

    public void setOrderDuration(long orderDuration) {
        this.orderDuration = orderDuration;
    }

    /**
     * 订单状态:0:待用车1：用车中2：待结算3：待支付4：支付成功5:支付失败6：待缴费7：待赔偿8：延迟用车9：取消用车
     */
    private String orderStatus;
    /**
     * Creation time kept as a String, like startBillingTime and finishTime; no format is enforced,
     * so parsing is left to the reader.
     */
    private String createTime;
    /**
     * 车型名称
     */
    private String carModelName;


    /**
     * 还车位置
     */
    private String actualTerminalLocation;
    /**
     * 还车时间（实际还车时间）
     */
    private String finishTime;
    /**
     * 积分
     */
    private int integral;
    /**
     * 城市编号
     */
    private String cityId;
    /**
     * 用户姓名
     */
    private String memberName;
    /**
     * 应付费用
     */
    private double payableAmount;
    /**
     * 未支付费用
     */
    private double needPayaAmount;
    /**
     * 已支付费用
     */
    private double alreadPayAmount;

    /**
     * 打包分钟免费优惠金额
     */
    private double packMinutesDiscountAmount;

    /**
     * 优惠减免
     */
    private double discountAmount;

    /**
     * （是否支付）0：未支付 1：已支付
     */
    private int payStatus;
    /**
     * 套餐范围内里程数
     */
    private int rangeMileage;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 还车点编号
     */
    private String parkNo;

    /**
     * 基础租车费用
     */
    private double baseFee;

    /**
     * 是否还车，1 已还车 0未还车
     */
    private int returnCarStatus;

    /**
     * 1：个人自驾，3：标准用车，6：营运用车
     */
    private int payType;
    /**
     * 是否有封顶费用，true:有；false:无
     */
    private boolean discount;
    /**
     * 不计免赔费用
     */
    private double regardlessFranchise;
    /**
     * 不计免赔天数
     */
    private int daySum;
    /**
     *不计免赔封顶金额
     */
    private double billingCapPerDaySum;

    /**
     * 是否是首次扣款：0：不是，1：是
     */
    private int isFirstDeduction;
    /**
     * 是否是最终扣款：0：不是，1：是
     */
    private int isEndDeduction;

    /**
     * Start parking fee, declared after its accessors; stored independently of parkingFee and
     * finishParkAmount, with no total formed here.
     */
    public double getStartParkAmount() {
        return startParkAmount;
    }

    public void setStartParkAmount(double startParkAmount) {
        this.startParkAmount = startParkAmount;
    }

    /**
     * Reads finishParkAmount, which its field comment describes as the mid-trip parking fee.
     */
    public double getFinishParkAmount() {
        return finishParkAmount;
    }

    public void setFinishParkAmount(double finishParkAmount) {
        this.finishParkAmount = finishParkAmount;
    }

    //起步停车费
    private double startParkAmount;

    //中途停车费
    private double finishParkAmount;

    /**
     * 	0表示未评论，1表示评论过的
     */
    private int isCommented;

    /**
     * 补救后使用--当前订单ID条件--补救车里程：补救里程（单位/Km）
     */
    private double couponMileage;

    /**
     * 补救后使用--当前订单ID条件--补救车时长：补救时长（单位/分钟）
     */
    private int couponMinutes;

    /**
     * This and the next two accessor pairs cover three subsidy amounts for the return route, the
     * pickup route and station dispatch; each is a plain double defaulting to 0.0, declared below
     * its accessors.
     */
    public double getParkingBackFee() {
        return parkingBackFee;
    }

    public void setParkingBackFee(double parkingBackFee) {
        this.parkingBackFee = parkingBackFee;
    }

    public double getParkingGetFee() {
        return parkingGetFee;
    }

    public void setParkingGetFee(double parkingGetFee) {
        this.parkingGetFee = parkingGetFee;
    }

    public double getParkingSchedulingFee() {
        return parkingSchedulingFee;
    }

    public void setParkingSchedulingFee(double parkingSchedulingFee) {
        this.parkingSchedulingFee = parkingSchedulingFee;
    }

    /**
     * 还车路径规划补贴
     */
    private double parkingBackFee;
    /**
     * 取车路径规划补贴
     */
    private double parkingGetFee;
    /**
     * 网点调度补贴
     */
    private double parkingSchedulingFee;

    /**
     * 非订单费用项
     */
    public static class NotOrderFeesBean implements Serializable{
        /**
         * 订单编号
         */
        private String orderNo;
        /**
         * 费用类型 代码表 {code=001, desc=财产和人身险基础补救费}
         */
        private String orderChaseType;
        /**
         * 费用金额
         */
        private double orderChaseFee;
        /**
         * 升级费用价格
         */
        private String price;

        /**
         * The fee item's order number is held separately from the outer orderNo; nothing here
         * checks that they match.
         */
        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        /**
         * The fee type is a code string from a code table, such as 001; keeping it a String
         * preserves leading zeros that an int would drop.
         */
        public String getOrderChaseType() {
            return orderChaseType;
        }

        public void setOrderChaseType(String orderChaseType) {
            this.orderChaseType = orderChaseType;
        }

        /**
         * The fee amount is a double while price is a String, so the two need different handling
         * when summing or formatting.
         */
        public double getOrderChaseFee() {
            return orderChaseFee;
        }

        public void setOrderChaseFee(double orderChaseFee) {
            this.orderChaseFee = orderChaseFee;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    public String getMemberNo() {
        return memberNo;
    }

    /**
     * Returns the String rangemileage, not the int rangeMileage; the two getters differ only in
     * the case of one letter, so pick carefully.
     */
    public String getRangemileage() {
        return rangemileage;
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

    /**
     * Status codes 0 to 9 are kept as text, so compare with equals, for example
     * "3".equals(getOrderStatus()), and treat null as unset rather than as code 0.
     */
    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * The paid amount is stored as given and is not checked against payableAmount, needPayaAmount
     * or alreadPayAmount.
     */
    public double getReceivableAmount() {
        return receivableAmount;
    }

    public void setReceivableAmount(double receivableAmount) {
        this.receivableAmount = receivableAmount;
    }

    public double getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(double couponAmount) {
        this.couponAmount = couponAmount;
    }

    /**
     * Per its field comment this is the amount actually received at car return, held apart from
     * the start and mid-trip parking fees.
     */
    public double getParkingFee() {
        return parkingFee;
    }

    public void setParkingFee(double parkingFee) {
        this.parkingFee = parkingFee;
    }

    public double getServiceFeeAmount() {
        return serviceFeeAmount;
    }

    public void setServiceFeeAmount(double serviceFeeAmount) {
        this.serviceFeeAmount = serviceFeeAmount;
    }

    /**
     * Same 0/1 violation meaning as illegalStatus, but a separate field with its own accessors.
     */
    public int getIsIllegal() {
        return isIllegal;
    }

    public void setIsIllegal(int isIllegal) {
        this.isIllegal = isIllegal;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    /**
     * The accessor names follow the field spelling actualTakeLoacton exactly; renaming the field
     * or these methods changes the names callers use.
     */
    public String getActualTakeLoacton() {
        return actualTakeLoacton;
    }

    public void setActualTakeLoacton(String actualTakeLoacton) {
        this.actualTakeLoacton = actualTakeLoacton;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getStartBillingTime() {
        return startBillingTime;
    }

    public void setStartBillingTime(String startBillingTime) {
        this.startBillingTime = startBillingTime;
    }

    /**
     * Driven distance held as a String, unlike the double orderMileage, so a caller must parse it
     * before doing any arithmetic.
     */
    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setRangemileage(String rangemileage) {
        this.rangemileage = rangemileage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getActualTerminalLocation() {
        return actualTerminalLocation;
    }

    public void setActualTerminalLocation(String actualTerminalLocation) {
        this.actualTerminalLocation = actualTerminalLocation;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

    /**
     * The unpaid amount is stored as supplied; it is not derived from payableAmount minus
     * alreadPayAmount.
     */
    public double getNeedPayaAmount() {
        return needPayaAmount;
    }

    public void setNeedPayaAmount(double needPayaAmount) {
        this.needPayaAmount = needPayaAmount;
    }

    public double getAlreadPayAmount() {
        return alreadPayAmount;
    }

    public void setAlreadPayAmount(double alreadPayAmount) {
        this.alreadPayAmount = alreadPayAmount;
    }

    /**
     * The payStatus flag is 0 for unpaid and 1 for paid; an unset field reads 0, so it shows as
     * unpaid.
     */
    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * Returns the int rangeMileage, which is separate from the String rangemileage reached by
     * getRangemileage.
     */
    public int getRangeMileage() {
        return rangeMileage;
    }

    public void setRangeMileage(int rangeMileage) {
        this.rangeMileage = rangeMileage;
    }

    /**
     * Longitude and latitude default to 0.0, so an unset position cannot be told apart from a real
     * coordinate of zero.
     */
    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getPackMinutesDiscountAmount() {
        return packMinutesDiscountAmount;
    }

    public void setPackMinutesDiscountAmount(double packMinutesDiscountAmount) {
        this.packMinutesDiscountAmount = packMinutesDiscountAmount;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * The returnCarStatus flag is 1 once returned and 0 otherwise; an unset field reads as not
     * returned.
     */
    public int getReturnCarStatus() {
        return returnCarStatus;
    }

    public void setReturnCarStatus(int returnCarStatus) {
        this.returnCarStatus = returnCarStatus;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public double getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(double baseFee) {
        this.baseFee = baseFee;
    }

    /**
     * Boxes the primitive payType, so it never returns null; the codes are 1, 3 and 6 as listed at
     * the field.
     */
    public Integer getPayType() {
        return payType;
    }

    /**
     * Unboxes its argument into the int field, so passing null throws NullPointerException.
     */
    public void setPayType(Integer payType) {
        this.payType = payType;
    }

    public double getBillingCapPerDaySum() {
        return billingCapPerDaySum;
    }

    public void setBillingCapPerDaySum(double billingCapPerDaySum) {
        this.billingCapPerDaySum = billingCapPerDaySum;
    }

    /**
     * Boxes the primitive daySum; the result is never null and reads 0 when unset.
     */
    public Integer getDaySum() {
        return daySum;
    }

    /**
     * Unboxing the argument means a null Integer throws NullPointerException instead of clearing
     * the day count.
     */
    public void setDaySum(Integer daySum) {
        this.daySum = daySum;
    }

    public void setMinutesAmount(double minutesAmount) {
        this.minutesAmount = minutesAmount;
    }

    public void setMileageAmount(double mileageAmount) {
        this.mileageAmount = mileageAmount;
    }

    public void setOrderMileage(double orderMileage) {
        this.orderMileage = orderMileage;
    }

    /**
     * Deposit-balance deduction, held separately from banlanceFee; neither value is derived from
     * the other.
     */
    public double getBalanceDeduction() {
        return balanceDeduction;
    }

    public void setBalanceDeduction(double balanceDeduction) {
        this.balanceDeduction = balanceDeduction;
    }

    /**
     * The first-deduction flag is 0 or 1; boxing here never yields null, so an unset value reads
     * as 0, meaning not first.
     */
    public Integer getIsFirstDeduction() {
        return isFirstDeduction;
    }

    public void setIsFirstDeduction(Integer isFirstDeduction) {
        this.isFirstDeduction = isFirstDeduction;
    }

    /**
     * Same pattern as isFirstDeduction: 1 marks the final deduction, and an unset value reads 0.
     */
    public Integer getIsEndDeduction() {
        return isEndDeduction;
    }

    public void setIsEndDeduction(Integer isEndDeduction) {
        this.isEndDeduction = isEndDeduction;
    }

    /**
     * Overload resolution picks this int version for a primitive argument such as setPayType(3)
     * and the Integer version for a boxed value; both store the same int field.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Boolean getter in the is-prefix form; false, the default, means there is no capped fee.
     */
    public boolean isDiscount() {
        return discount;
    }

    public void setDiscount(boolean discount) {
        this.discount = discount;
    }

    /**
     * Waiver charge stored alone; daySum and billingCapPerDaySum sit beside it, but nothing here
     * multiplies or caps it by them.
     */
    public double getRegardlessFranchise() {
        return regardlessFranchise;
    }

    public void setRegardlessFranchise(double regardlessFranchise) {
        this.regardlessFranchise = regardlessFranchise;
    }

    /**
     * The isCommented flag uses 0 for not yet commented and 1 for commented; an unset field reads
     * 0.
     */
    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    /**
     * Returns the stored list reference itself, so changes made through it appear in this object;
     * it is null until set.
     */
    public ArrayList<NotOrderFeesBean> getNotOrderFees() {
        return notOrderFees;
    }

    public void setNotOrderFees(ArrayList<NotOrderFeesBean> notOrderFees) {
        this.notOrderFees = notOrderFees;
    }

    /**
     * Remedy mileage in kilometres as a double, while couponMinutes holds whole minutes as an int.
     */
    public double getCouponMileage() {
        return couponMileage;
    }

    public void setCouponMileage(double couponMileage) {
        this.couponMileage = couponMileage;
    }

    /**
     * Remedy duration in minutes; an unset value reads 0, which cannot be told apart from a real
     * zero-minute remedy.
     */
    public int getCouponMinutes() {
        return couponMinutes;
    }

    public void setCouponMinutes(int couponMinutes) {
        this.couponMinutes = couponMinutes;
    }
}
