/*
 * Represents one order in a member's order list as a Serializable bean of private fields with
 * plain accessors. It holds status codes, the amounts already paid, still needed, payable and
 * total, the mileage fee, times, locations, car details and a UI flag. Identity rests on orderNo
 * alone: equals and hashCode ignore every other field. Collections therefore treat two beans with
 * the same order number as one entry. Amount fields are doubles and status fields are ints that
 * default to 0.
 */
package cn.com.gallelia.fszl.bean;

import java.io.Serializable;

public class MyOrderBean implements Serializable {//我的订单

    /**
     * accidentStatus is written only through setAccdient, whose name differs from the field and
     * from getAccidentStatus, so mapping by accessor name sees two different property names.
     */
    private int accidentStatus;
    private double alreadPayAmount;
    private String appointmentTime;
    private String createTime;
    private String memberNo;
    private double needPayaAmount;
    private double orderAmount;
    private String orderNo;
    private int orderStatus;
    private int payStatus;
    private double payableAmount;
    /**
     * isCommented is an int code, not a boolean, and reads 0 until set.
     */
    private int isCommented;

    private int illegalStatus;//违章状态
    private String carPhotoUrl1;//车的图片链接
    private int warningOrder;//是否是预警订单
    private String carPlateNo;
    private double mileageAmount;//里程费用

    private String startBillingTime;//开始计费时间
    private String finishTime;
    private String actualTerminalLocation;//还车定位
    private String carBrandName;//品牌名称
    private String carModelName;//车型名称

    /**
     * orderDuration is a long, but its setter takes an int, so only values within int range can be
     * assigned through it.
     */
    private long orderDuration;//使用时长
    private String actualTakeLoacton;//取车定位
    /**
     * isOpen starts false, is serialized with the rest of the bean, and takes no part in equality.
     */
    private boolean isOpen=false;
    private String carName;

    public double getMileageAmount() {
        return mileageAmount;
    }

    public void setMileageAmount(double mileageAmount) {
        this.mileageAmount = mileageAmount;
    }


    public int getIsCommented() {
        return isCommented;
    }

    public void setIsCommented(int isCommented) {
        this.isCommented = isCommented;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getStartBillingTime() {
        return startBillingTime;
    }

    public void setStartBillingTime(String startBillingTime) {
        this.startBillingTime = startBillingTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }


    public String getActualTerminalLocation() {
        return actualTerminalLocation;
    }

    public void setActualTerminalLocation(String actualTerminalLocation) {
        this.actualTerminalLocation = actualTerminalLocation;
    }



    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }


    public long getOrderDuration() {
        return orderDuration;
    }

    /**
     * The int argument widens to long on assignment; a duration above Integer.MAX_VALUE cannot be
     * passed here.
     */
    public void setOrderDuration(int orderDuration) {
        this.orderDuration = orderDuration;
    }


    public void setActualTakeLoacton(String actualTakeLoacton) {
        this.actualTakeLoacton = actualTakeLoacton;
    }

    public String getActualTakeLoacton() {
        return actualTakeLoacton;
    }

    public int getIllegalStatus() {
        return illegalStatus;
    }

    public void setIllegalStatus(int illegalStatus) {
        this.illegalStatus = illegalStatus;
    }


    /**
     * This is the only way to set accidentStatus.
     */
    public void setAccdient(int accdient) {
        this.accidentStatus = accdient;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getAccidentStatus() {
        return accidentStatus;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getAppointmentTime() {
        return appointmentTime;
    }

    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public double getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(double orderAmount) {
        this.orderAmount = orderAmount;
    }

    public double getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(double payableAmount) {
        this.payableAmount = payableAmount;
    }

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

    public int getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The getter uses the get prefix rather than is, and the field name differs from the accessor
     * name, so tools that map by field name see isOpen while accessor-based ones see open.
     */
    public boolean getOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public int getWarningOrder() {
        return warningOrder;
    }

    public void setWarningOrder(int warningOrder) {
        this.warningOrder = warningOrder;
    }

    @Override
    public boolean equals(Object o) {
        // Same reference short-circuits to true before any field is read.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a MyOrderBean
        // even with the same orderNo.
        if (o == null || getClass() != o.getClass()) return false;

        MyOrderBean bean = (MyOrderBean) o;

        // Two beans with null orderNo count as equal, and a null and a non-null orderNo do not.
        // For example, beans with orderNo "A1" and "A1" are equal whatever their amounts or
        // statuses.
        return orderNo != null ? orderNo.equals(
                bean.orderNo) : bean.orderNo == null;
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal order numbers give equal hashes, and a null orderNo
        // hashes to 0. Changing orderNo while the bean sits in a HashSet or HashMap key leaves it
        // in the wrong bucket, so lookups fail.
        return orderNo != null ? orderNo.hashCode() : 0;
    }

    public String getCarName() {
        return carName;
    }

    public void setCarName(String carName) {
        this.carName = carName;
    }
}
