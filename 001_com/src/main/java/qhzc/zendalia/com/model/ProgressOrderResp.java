/*
 * Models one in-progress rental order: pickup and return points with addresses and coordinates,
 * car and Bluetooth details, timing, payment and status codes. Nearly every value is kept as the
 * raw response string, and a few helpers derive typed answers from those strings. The four
 * coordinate helpers parse text into doubles and return 0 on any failure. isSelfOrder and
 * isUnCheckTakeCar each compare a code against one fixed string. Gson fills fields by their names,
 * except carTypeId and carTypeText, which the annotations bind to the keys energy and energyDesc.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The implicit no-arg constructor lets Gson run the field initializers, so orderManageType starts
 * as "0" before any JSON value is applied.
 */
public class ProgressOrderResp {
    /**
     * Only the annotation value has to match the server key; the Java field can be renamed without
     * affecting parsing.
     */
    @SerializedName("energy")
    private String carTypeId;//车辆动力类型
    /**
     * Same remapping for the display text: the JSON key energyDesc lands here.
     */
    @SerializedName("energyDesc")
    private String carTypeText;//车辆动力类型 文字显示
    private String rentProduct;//订单租赁产品
    private String freeDepositType;//免押类型
    private String carInPointId;//取车网点ID
    private String carOutPointId;//还车网点ID
    private String carInAddressShort;//当前订单取车网店短地址
    private String carInAddress;//当前订单取车网店详细地址
    /**
     * The pickup coordinates arrive as text; getCarOwnerCarInLat and getCarOwnerCarInLon are their
     * numeric views.
     */
    private String carOwnerCarInLatitude;
    private String carOwnerCarInLongitude;
    private String caroutAddressShort;//当前订单还车网店短地址
    private String caroutAddress;//当前订单还车网店详细地址
    /**
     * The return coordinates are also text; getCarOwnerCaroutLat and getCarOwnerCaroutLon parse
     * them.
     */
    private String carOwnerCaroutLatitude;//车主还车纬度
    private String carOwnerCaroutLongitude;//车主还车经度
    /**
     * The initializer holds until a response value or setOrderManageType replaces it, so a
     * response without this key counts as "0" in isSelfOrder.
     */
    private String orderManageType = "0";  // 0:自营 1:车主
    private String pickupGas;//提车油量

    /**
     * Charge level kept as text, like pickupGas; nothing here converts it to a number.
     */
    private String power;//电量
    private String returnCarSettleStatus;

    /**
     * Primitive, so it reads false when the response lacks the isCarKey key.
     */
    private boolean isCarKey;
    private String carModelAct;//当前订单车型
    private String carOutCityId;

    private String redPacketTaskId;
    private String carModelName;
    /**
     * Unlike the carOwner coordinates, these have no parsing helper and are handed out as raw
     * text.
     */
    private String latitude;
    private String longitude;
    private String orderStatus;// 订单状态
    /**
     * Amount kept as text; parse it before doing arithmetic.
     */
    private String payableAmount;
    /**
     * Read as a flag by isUnCheckTakeCar.
     */
    private String carOutCheckStatus;
    /**
     * nowTime, createTime, toTime and openCarDoorTime are all plain strings; this class does no
     * date parsing or time zone handling.
     */
    private String nowTime;
    /**
     * Response status travels inside the order object itself; nothing here interprets
     * responseCode, and msg below is a separate field from responseMsg.
     */
    private String responseMsg;
    private String responseCode;
    private String orderDuration;
    private String carNo;
    /**
     * Passed through as text together with blueToothName and macAddr; nothing here checks or
     * transforms it.
     */
    private String blueToothSecret;
    private String orderNo;
    /**
     * Nested object; it stays null when the response has no parkOrderVo key.
     */
    private ParkBean parkOrderVo;
    private String carPlateNo;
    private String protocolType;
    private String blueToothName;
    private String carBrandName;
    /**
     * A String despite the is prefix, read through getIsOpenDoor; compare it as text, not as a
     * boolean.
     */
    private String isOpenDoor;//开门标志
    private String openCarDoorTime;//开门时间
    private String memberNo;
    private String rangeMileage;
    private String createTime;
    private String carPhotoUrl1;
    private String strtChargingTime;
    private String businessType;
    private String macAddr;
    private String toTime;
    private String seaTing;
    /**
     * Level code kept as text; nothing here maps it to a meaning.
     */
    private String timeoutLevel;
    private String msg;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeText() {
        return carTypeText;
    }

    public void setCarTypeText(String carTypeText) {
        this.carTypeText = carTypeText;
    }

    public void setRentProduct(String rentProduct) {
        this.rentProduct = rentProduct;
    }

    public String getRentProduct() {
        return rentProduct;
    }

    public void setFreeDepositType(String freeDepositType) {
        this.freeDepositType = freeDepositType;
    }

    public String getFreeDepositType() {
        return freeDepositType;
    }

    public String getCarInPointId() {
        return carInPointId;
    }

    public void setCarInPointId(String carInPointId) {
        this.carInPointId = carInPointId;
    }

    public String getCarOutPointId() {
        return carOutPointId;
    }

    public void setCarOutPointId(String carOutPointId) {
        this.carOutPointId = carOutPointId;
    }

    public String getCarInAddressShort() {
        return carInAddressShort;
    }

    public void setCarInAddressShort(String carInAddressShort) {
        this.carInAddressShort = carInAddressShort;
    }

    public String getCarInAddress() {
        return carInAddress;
    }

    public void setCarInAddress(String carInAddress) {
        this.carInAddress = carInAddress;
    }

    /**
     * Turns the pickup latitude text into a double: "31.23" gives 31.23, while null, "" or "abc"
     * give 0, so 0 also stands for a missing or malformed value.
     */
    public double getCarOwnerCarInLat() {
        try {
            // parseDouble throws NullPointerException for null and NumberFormatException for
            // unparsable text; the catch below turns both into 0.
            return Double.parseDouble(carOwnerCarInLatitude);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCarOwnerCarInLatitude() {
        return carOwnerCarInLatitude;
    }

    public void setCarOwnerCarInLatitude(String carOwnerCarInLatitude) {
        this.carOwnerCarInLatitude = carOwnerCarInLatitude;
    }

    /**
     * Same parse-or-0 rule for the pickup longitude: "121.47" gives 121.47 and null gives 0.
     */
    public double getCarOwnerCarInLon() {
        try {
            return Double.parseDouble(carOwnerCarInLongitude);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCarOwnerCarInLongitude() {
        return carOwnerCarInLongitude;
    }

    public void setCarOwnerCarInLongitude(String carOwnerCarInLongitude) {
        this.carOwnerCarInLongitude = carOwnerCarInLongitude;
    }

    public String getCaroutAddressShort() {
        return caroutAddressShort;
    }

    public void setCaroutAddressShort(String caroutAddressShort) {
        this.caroutAddressShort = caroutAddressShort;
    }

    public String getCaroutAddress() {
        return caroutAddress;
    }

    public void setCaroutAddress(String caroutAddress) {
        this.caroutAddress = caroutAddress;
    }

    /**
     * Parses the return latitude the same way: "22.5" gives 22.5, and anything parseDouble rejects
     * gives 0.
     */
    public double getCarOwnerCaroutLat() {
        try {
            return Double.parseDouble(carOwnerCaroutLatitude);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCarOwnerCaroutLatitude() {
        return carOwnerCaroutLatitude;
    }

    public void setCarOwnerCaroutLatitude(String carOwnerCaroutLatitude) {
        this.carOwnerCaroutLatitude = carOwnerCaroutLatitude;
    }

    /**
     * Return longitude with the same fallback: "113.9" gives 113.9 and "" gives 0.
     */
    public double getCarOwnerCaroutLon() {
        try {
            return Double.parseDouble(carOwnerCaroutLongitude);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getCarOwnerCaroutLongitude() {
        return carOwnerCaroutLongitude;
    }

    public void setCarOwnerCaroutLongitude(String carOwnerCaroutLongitude) {
        this.carOwnerCaroutLongitude = carOwnerCaroutLongitude;
    }

    /**
     * True only when orderManageType is exactly "0". TextUtils.equals accepts null, so a null type
     * yields false rather than an exception, and "1" or " 0" also yield false.
     */
    public boolean isSelfOrder() {
        return TextUtils.equals(orderManageType, "0");
    }

    public String getOrderManageType() {
        return orderManageType;
    }

    public void setOrderManageType(String orderManageType) {
        this.orderManageType = orderManageType;
    }

    public String getPickupGas() {
        return pickupGas;
    }

    public void setPickupGas(String pickupGas) {
        this.pickupGas = pickupGas;
    }

    public String getCarModelAct() {
        return carModelAct;
    }

    public void setCarModelAct(String carModelAct) {
        this.carModelAct = carModelAct;
    }

    public String getCarOutCityId() {
        return carOutCityId;
    }

    public void setCarOutCityId(String carOutCityId) {
        this.carOutCityId = carOutCityId;
    }

    public String getRedPacketTaskId() {
        return redPacketTaskId;
    }

    public void setRedPacketTaskId(String redPacketTaskId) {
        this.redPacketTaskId = redPacketTaskId;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(String payableAmount) {
        this.payableAmount = payableAmount;
    }

    public String getCarOutCheckStatus() {
        return carOutCheckStatus;
    }

    public void setCarOutCheckStatus(String carOutCheckStatus) {
        this.carOutCheckStatus = carOutCheckStatus;
    }

    /**
     * True only for the exact string "1" in carOutCheckStatus; null, "0" or any other code gives
     * false.
     */
    public boolean isUnCheckTakeCar() {
        return TextUtils.equals(carOutCheckStatus, "1");
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getOrderDuration() {
        return orderDuration;
    }

    public void setOrderDuration(String orderDuration) {
        this.orderDuration = orderDuration;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getBlueToothSecret() {
        return blueToothSecret;
    }

    public void setBlueToothSecret(String blueToothSecret) {
        this.blueToothSecret = blueToothSecret;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getReturnCarSettleStatus() {
        return returnCarSettleStatus;
    }

    public void setReturnCarSettleStatus(String returnCarSettleStatus) {
        this.returnCarSettleStatus = returnCarSettleStatus;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public ParkBean getParkOrderVo() {
        return parkOrderVo;
    }

    public void setParkOrderVo(ParkBean parkOrderVo) {
        this.parkOrderVo = parkOrderVo;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getBlueToothName() {
        return blueToothName;
    }

    public void setBlueToothName(String blueToothName) {
        this.blueToothName = blueToothName;
    }

    public String getCarBrandName() {
        return carBrandName;
    }

    public void setCarBrandName(String carBrandName) {
        this.carBrandName = carBrandName;
    }

    public String getOpenCarDoorTime() {
        return openCarDoorTime;
    }

    public void setOpenCarDoorTime(String openCarDoorTime) {
        this.openCarDoorTime = openCarDoorTime;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getRangeMileage() {
        return rangeMileage;
    }

    public void setRangeMileage(String rangeMileage) {
        this.rangeMileage = rangeMileage;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCarPhotoUrl1() {
        return carPhotoUrl1;
    }

    public void setCarPhotoUrl1(String carPhotoUrl1) {
        this.carPhotoUrl1 = carPhotoUrl1;
    }

    public String getStrtChargingTime() {
        return strtChargingTime;
    }

    public void setStrtChargingTime(String strtChargingTime) {
        this.strtChargingTime = strtChargingTime;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getIsOpenDoor() {
        return isOpenDoor;
    }

    public void setIsOpenDoor(String isOpenDoor) {
        this.isOpenDoor = isOpenDoor;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getSeaTing() {
        return seaTing;
    }

    public void setSeaTing(String seaTing) {
        this.seaTing = seaTing;
    }

    public String getTimeoutLevel() {
        return timeoutLevel;
    }

    public void setTimeoutLevel(String timeoutLevel) {
        this.timeoutLevel = timeoutLevel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * isCarKey() and setCarKey follow the boolean bean naming for a property called carKey, while
     * Gson still binds the JSON key isCarKey to the field.
     */
    public boolean isCarKey() {
        return isCarKey;
    }

    public void setCarKey(boolean carKey) {
        isCarKey = carKey;
    }
}
