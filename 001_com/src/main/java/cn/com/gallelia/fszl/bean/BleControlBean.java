/*
 * Holds one rental order's data for the car-control screen as a Serializable bean: pickup and
 * return places, car details, Bluetooth credentials and timing values. Most members are plain
 * accessors. The rest turn the stored strings into ready values. Coordinates are kept as strings
 * and parsed to doubles on demand, with 0 on failure. Several getters return a placeholder or
 * default when the value is missing, and the boolean predicates compare stored codes against fixed
 * values, so callers can read flags without knowing the codes.
 */
package cn.com.gallelia.fszl.bean;

import android.text.TextUtils;

import java.io.Serializable;

import app.util.DateUtils;

/**
 * Serializable, so an instance can be passed whole, for example as an Intent or Bundle extra;
 * every field is written with it, including the Bluetooth secret.
 */
public class BleControlBean implements Serializable{
    private String pickupGas;
    private String carNo;
    /**
     * Defaults to "0", so isSelfOrder reads true until a different value is set.
     */
    private String orderManageType = "0";
    private String carOutCityId;
    private String carOutPointId;
    private String carInPointId;
    private String trafficRestriction;
    private boolean isTakeCarSuccess;
    private double limitDistance;
    private String returnCarTime;
    /**
     * Held as an int but set from a string by setCarOutCheckStatus; it stays 0 until that setter
     * runs, so isUnCheckTakeCar reads false on a fresh instance.
     */
    private int carOutCheckStatus;
    private String redPacketTaskId;
    /**
     * Kept as received; getTimeoutLevel substitutes "1" only when this is null.
     */
    private String timeoutLevel;
    private String msg;
    private String carInAddress;
    private String carInAddressShort;
    private String carInLatitude;
    private String carInLongitude;
    private boolean isLoaded;


    private String plateNo;
    private String carModelName;
    private String carPic;


    /**
     * Owner-side coordinates are kept as raw strings; the getCarOwner...Lat and getCarOwner...Lon
     * methods parse them to doubles.
     */
    private String carOwnerCarInLatitude;
    private String carOwnerCaroutLongitude;
    private String carOwnerCarInLongitude;

    private String caroutAddress;
    private String caroutAddressShort;
    private String carOwnerCaroutLatitude;
    private String businessType;
    private String isCache = "0";
    private String rentProduct;
    private String freeDepositType;
    private String carTypeId;//车型类型，"4" 为电动车
    private String carTypeText;//车型类型显示文字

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

    /**
     * TextUtils.equals is null-safe, so an unset carTypeId gives false rather than an exception.
     */
    public boolean isElectricCar(){
        return TextUtils.equals(this.carTypeId,"4");
    }

    /**
     * Calling equalsIgnoreCase on the literal makes a null rentProduct return false, and a
     * lower-case "p09" also matches.
     */
    public boolean isHourSetMeal(){
        return "P09".equalsIgnoreCase(rentProduct);
    }

    public void setRentProduct(String rentProduct) {
        this.rentProduct = rentProduct;
    }

    public String getRentProduct(){
        return rentProduct;
    }

    public String getFreeDepositType() {
        return freeDepositType;
    }

    public void setFreeDepositType(String freeDepositType) {
        this.freeDepositType = freeDepositType;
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
     * Double.parseDouble throws NullPointerException for null and NumberFormatException for text
     * such as "abc". Both are caught and 0 is returned, so 0 also means missing. "31.2" gives
     * 31.2.
     */
    public double getCarOwnerCarInLat() {
        try {
            return Double.parseDouble(carOwnerCarInLatitude);
        }catch (Exception e){

        }
        return 0;
    }
    public String getCarOwnerCarInLatitude() {
        return carOwnerCarInLatitude;
    }

    public void setCarOwnerCarInLatitude(String carOwnerCarInLatitude) {
        this.carOwnerCarInLatitude = carOwnerCarInLatitude;
    }


    /**
     * Same parse-or-0 rule as getCarOwnerCarInLat; a null or malformed longitude reads as 0.
     */
    public double getCarOwnerCarInLon() {
        try {
            return Double.parseDouble(carOwnerCarInLongitude);
        }catch (Exception e){

        }
        return 0;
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
     * Same parse-or-0 rule; callers cannot tell a real 0 from a missing value.
     */
    public double getCarOwnerCaroutLat() {
        try {
            return Double.parseDouble(carOwnerCaroutLatitude);
        }catch (Exception e){}
        return 0;
    }
    public String getCarOwnerCaroutLatitude() {
        return carOwnerCaroutLatitude;
    }


    public void setCarOwnerCaroutLatitude(String carOwnerCaroutLatitude) {
        this.carOwnerCaroutLatitude = carOwnerCaroutLatitude;
    }

    /**
     * Same parse-or-0 rule as the other coordinate getters.
     */
    public double getCarOwnerCaroutLon() {
        try {
            return Double.parseDouble(carOwnerCaroutLongitude);
        }catch (Exception e){}
        return 0;
    }
    public String getCarOwnerCaroutLongitude() {
        return carOwnerCaroutLongitude;
    }

    public void setCarOwnerCaroutLongitude(String carOwnerCaroutLongitude) {
        this.carOwnerCaroutLongitude = carOwnerCaroutLongitude;
    }




    /**
     * True only for the exact string "0"; after setOrderManageType(null) this returns false.
     */
    public boolean isSelfOrder(){
        return TextUtils.equals(orderManageType,"0");
    }
    public String getOrderManageType() {
        return orderManageType;
    }

    public void setOrderManageType(String orderManageType) {
        this.orderManageType = orderManageType;
    }


    public String getPickupGas() {
        // Null and empty both map to the "-.-" placeholder, so this getter always returns a
        // non-empty string.
        if (TextUtils.isEmpty(pickupGas)) return "-.-";
        return pickupGas;
    }

    public void setPickupGas(String pickupGas) {
        this.pickupGas = pickupGas;
    }



    public String getCarOutCityId() {
        return carOutCityId;
    }

    public void setCarOutCityId(String carOutCityId) {
        this.carOutCityId = carOutCityId;
    }

    public String getCarOutPointId() {
        return carOutPointId;
    }

    public void setCarOutPointId(String carOutPointId) {
        this.carOutPointId = carOutPointId;
    }


    public String getCarInPointId() {
        return carInPointId;
    }

    public void setCarInPointId(String carInPointId) {
        this.carInPointId = carInPointId;
    }

    public String getRedPacketTaskId() {
        return redPacketTaskId;
    }

    public void setRedPacketTaskId(String redPacketTaskId) {
        this.redPacketTaskId = redPacketTaskId;
    }



    public String getTimeoutLevel() {
        // Only null falls back to "1"; an empty string is returned unchanged.
        if (timeoutLevel == null){
            return "1";
        }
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



    public int getCarOutCheckStatus() {
        return carOutCheckStatus;
    }

    /**
     * For empty or null input the field is first set to 1, then parseInt still runs, throws, and
     * the catch sets 1 again. Any non-integer such as "abc" or " 2" also ends at 1, while "0"
     * gives 0 and "3" gives 3.
     */
    public void setCarOutCheckStatus(String carOutCheckStatus) {
        if (TextUtils.isEmpty(carOutCheckStatus)){
            this.carOutCheckStatus = 1;
        }
        try {
            this.carOutCheckStatus = Integer.parseInt(carOutCheckStatus);
        }catch (Exception e){
            this.carOutCheckStatus = 1;
        }
    }

    public String getCarPic() {
        return carPic;
    }

    public void setCarPic(String carPic) {
        this.carPic = carPic;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    private long useCarPriods;

    public long getUseCarPriods() {
        return useCarPriods;
    }

    public void setUseCarPriods(long useCarPriods) {
        this.useCarPriods = useCarPriods;
    }

    private String mOrderNo;

    public String getmOrderNo() {
        return mOrderNo;
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }


    /**
     * Read together with blueToothName by isBleDefault; both must be non-empty for Bluetooth to be
     * the default.
     */
    private String blueToothSecret;
    private String blueToothName;

    public String getBlueToothSecret() {
        return blueToothSecret;
    }

    public void setBlueToothSecret(String blueToothSecret) {
        this.blueToothSecret = blueToothSecret;
    }
    public String getBlueToothName() {
        return blueToothName;
    }

    public void setBlueToothName(String blueToothName) {
        this.blueToothName = blueToothName;
    }

    /**
     * 车辆有蓝牙名称和密钥时，默认用蓝牙控车
     */
    public boolean isBleDefault() {
        // TextUtils.isEmpty treats null and "" alike, so a whitespace-only name or secret still
        // counts as present.
        return !TextUtils.isEmpty(blueToothName) && !TextUtils.isEmpty(blueToothSecret);
    }

    private String seaTing;

    public String getSeaTing() {
        return seaTing;
    }

    public void setSeaTing(String seaTing) {
        this.seaTing = seaTing;
    }

    public String getTrafficRestriction() {
        return trafficRestriction;
    }

    public void setTrafficRestriction(String trafficRestriction) {
        this.trafficRestriction = trafficRestriction;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public boolean isTakeCarSuccess() {
        return isTakeCarSuccess;
    }

    public void setTakeCarSuccess(boolean takeCarSuccess) {
        isTakeCarSuccess = takeCarSuccess;
    }

    public double getLimitDistance() {
        return limitDistance;
    }

    public void setLimitDistance(double limitDistance) {
        this.limitDistance = limitDistance;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getIsCache() {
        return isCache;
    }

    public void setIsCache(String isCache) {
        this.isCache = isCache;
    }



    /**
     * Returns the stored string without the formatting that getReturnCarTime applies.
     */
    public String getOriginalReturnCarTime() {
        return returnCarTime;
    }

    /**
     * 获取格式化后的还车时间，格式化失败时返回原值
     */
    public String getReturnCarTime(){
        // The output pattern is fixed at yyyy-MM-dd HH:mm; use the overload taking a format for
        // any other layout.
        try {
            return DateUtils.formatDate(returnCarTime,DateUtils.DATE_FORMAT_FULL,"yyyy-MM-dd HH:mm");
        }catch (Exception e){}
        return returnCarTime;
    }

    /**
     * 按指定格式获取还车时间，格式化失败时返回原值
     */
    public String getReturnCarTime(String format){
        // Only the output pattern comes from the caller; the input-pattern argument is always
        // DateUtils.DATE_FORMAT_FULL.
        try {
            return DateUtils.formatDate(returnCarTime,DateUtils.DATE_FORMAT_FULL,format);
        }catch (Exception e){}
        return returnCarTime;
    }

    public void setReturnCarTime(String returnCarTime) {
        this.returnCarTime = returnCarTime;
    }


    public String getCarInLatitude() {
        return carInLatitude;
    }

    /**
     * Same parse-or-0 rule as the owner coordinate getters.
     */
    public double getCarInLat() {
        try {
            return Double.parseDouble(carInLatitude);
        }catch (Exception e){}
        return 0;
    }
    public void setCarInLatitude(String carInLatitude) {
        this.carInLatitude = carInLatitude;
    }

    public String getCarInLongitude() {
        return carInLongitude;
    }

    /**
     * Same parse-or-0 rule; a null longitude yields 0.
     */
    public double getCarInLon() {
        try {
            return Double.parseDouble(carInLongitude);
        }catch (Exception e){}
        return 0;
    }
    public void setCarInLongitude(String carInLongitude) {
        this.carInLongitude = carInLongitude;
    }

    /**
     * Compares against 1, the value setCarOutCheckStatus stores for empty or unparsable input, so
     * a missing status counts as true here.
     */
    public boolean isUnCheckTakeCar(){
        return this.carOutCheckStatus == 1;
    }
    private String carModelAct;

    public String getCarModelAct() {
        return carModelAct;
    }

    public void setCarModelAct(String carModelAct) {
        this.carModelAct = carModelAct;
    }

}
