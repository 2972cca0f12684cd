/*
 * Holds the result of a car search at a park: the park info and a list of car entries. CarListBean
 * carries each car's identity, location, pricing, energy and traffic-restriction data. It also
 * derives display values: a fuel level from 0 to 10 from remaining and total power, a low-level
 * warning, restriction text, and a price-over-threshold check. Several getters substitute defaults
 * for missing values instead of returning null. CarListBean is Serializable, reports a fixed item
 * type of 101 through ItemType, and has two fields mapped to different JSON keys by Gson
 * annotations.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import app.util.ItemType;

public class SearchCarByParkNoResp {

    private ParkBean parkInfo;
    private List<CarListBean> carList;

    public ParkBean getParkInfo() {
        return parkInfo;
    }

    public void setParkInfo(ParkBean parkInfo) {
        this.parkInfo = parkInfo;
    }

    public List<CarListBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarListBean> carList) {
        this.carList = carList;
    }

    public static class CarListBean implements Serializable,ItemType{

        public String getDrivingGuideUrl() {
            return drivingGuideUrl;
        }

        public void setDrivingGuideUrl(String drivingGuideUrl) {
            this.drivingGuideUrl = drivingGuideUrl;
        }

        private String drivingGuideUrl;

        /**
         * Sort position assigned by the caller through setIndex. Nothing in this class computes
         * it.
         */
        private int index;//当前排序
        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
        /**
         * Returns false only when purpose is exactly "5". Null, empty or any other purpose gives
         * true.
         */
        public boolean isSelfCar(){
            return !TextUtils.equals("5",purpose);
        }
        public String getPurpose() {
            return purpose;
        }
        /**
         * Returns true only when purpose is "5", both prices are non-empty, and carPrice is
         * strictly greater than depositLimitPrice. With the default limit of "100000", a carPrice
         * of "120000" gives true and "100000" gives false because the values are equal. A
         * non-numeric price makes BigDecimal throw; the exception is swallowed and the method
         * returns false.
         */
        public boolean isNonSelfCarOver10w(){
            try {
                if (!isSelfCar() && !TextUtils.isEmpty(carPrice)
                        && !TextUtils.isEmpty(depositLimitPrice)
                        && new BigDecimal(carPrice).compareTo(new BigDecimal(depositLimitPrice))>0){
                    return true;
                }
            }catch (Exception e){
            }
            return false;
        }
        private String carPrice;
        /**
         * This default limit applies unless setDepositLimitPrice replaces it. Setting null or an
         * empty string makes isNonSelfCarOver10w always return false.
         */
        private String depositLimitPrice = "100000";
        public void setDepositLimitPrice(String depositLimitPrice) {
            this.depositLimitPrice = depositLimitPrice;
        }
        private String purpose;// 车辆用途 5-自营

        private String carNo;
        private String carPlateNo;
        private String carBrandId;
        private String carBrandName;
        private String carModelId;
        private String carModelName;
        private String carPhotoUrl1;
        private Object pk;
        private String gasLevel;
        private String reconditionStr;
        private String redEnvelopeTaskId;//是否是 红包车

        public String getReconditionStr() {
            return reconditionStr;
        }

        private String address;
        private double longitude;
        private double latitude;
        private double ofMinute;
        private double ofKm;

        /**
         * Read as a number by getOilLevel and isWarningLevel. It must be a parseable decimal
         * string for either method to produce a non-fallback result.
         */
        private String remainPower; //剩余电量（电车）
        private String totalPower; //总电量（电车）
        private String todayIsBan; //今天限行 0 今天，2明天
        private String carSeparateRestrict;
        private CarBanSeparateRuleVo carBanSeparateRuleVo;

        public String getCarSeparateRestrict() {
            return carSeparateRestrict;
        }

        public void setCarSeparateRestrict(String carSeparateRestrict) {
            this.carSeparateRestrict = carSeparateRestrict;
        }

        public CarBanSeparateRuleVo getCarBanSeparateRuleVo() {
            return carBanSeparateRuleVo;
        }

        public void setCarBanSeparateRuleVo(CarBanSeparateRuleVo carBanSeparateRuleVo) {
            this.carBanSeparateRuleVo = carBanSeparateRuleVo;
        }

        /**
         * 限行原因
         */
        private String restricTrafRule;


        private int mileage; //可续航里程（单位：公里）（电车）
        private int minute; //可租时长（单位：分钟）（电车）
        private String seaTing ;
        private String rangeMileage ; // 续航里程（单位：公里）（电车）

        private String prebookTime;// 预订等待时间（分钟）
        private Object servicePriceOfMinute; // 分钟单价（单位：元/分钟）
        private Object servicePriceOfKm; // 公里单价（单位：元/公里）
        private double priceOfMinute;
        private Object priceOfKm;
        private Object billingCapPerDay; // 每天上限

        private double distance;

        /**
         * Returns "1" when gasLevel is null or empty, so callers always get a non-empty string.
         */
        public String getGasLevel() {
            return TextUtils.isEmpty(gasLevel)? "1":gasLevel ;
        }

        public void setGasLevel(String gasLevel) {
            this.gasLevel = gasLevel;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getCarPlateNo() {
            return carPlateNo;
        }

        public void setCarPlateNo(String carPlateNo) {
            this.carPlateNo = carPlateNo;
        }

        public String getCarBrandId() {
            return carBrandId;
        }

        public void setCarBrandId(String carBrandId) {
            this.carBrandId = carBrandId;
        }

        public String getCarBrandName() {
            return carBrandName;
        }

        public void setCarBrandName(String carBrandName) {
            this.carBrandName = carBrandName;
        }

        public String getCarModelId() {
            return carModelId;
        }

        public void setCarModelId(String carModelId) {
            this.carModelId = carModelId;
        }

        /**
         * Returns an empty string when the model name is null, so callers can concatenate it
         * without a null check.
         */
        public String getCarModelName() {
            return carModelName==null?"":carModelName;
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

        public String getRemainPower() {
            return remainPower;
        }

        public void setRemainPower(String remainPower) {
            this.remainPower = remainPower;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public int getMinute() {
            return minute;
        }

        public void setMinute(int minute) {
            this.minute = minute;
        }

        public String getPrebookTime() {
            return prebookTime;
        }

        public void setPrebookTime(String prebookTime) {
            this.prebookTime = prebookTime;
        }

        /**
         * Returns the placeholder "-.-" only for null. An empty string is passed through
         * unchanged.
         */
        public String getRangeMileage() {
            return rangeMileage==null?"-.-":rangeMileage;
        }

        public void setRangeMileage(String rangeMileage) {
            this.rangeMileage = rangeMileage;
        }

        public String getSeaTing() {
            return seaTing;
        }

        public void setSeaTing(String seaTing) {
            this.seaTing = seaTing;
        }

        public Object getServicePriceOfMinute() {
            return servicePriceOfMinute;
        }

        public void setServicePriceOfMinute(Object servicePriceOfMinute) {
            this.servicePriceOfMinute = servicePriceOfMinute;
        }

        public Object getServicePriceOfKm() {
            return servicePriceOfKm;
        }

        public void setServicePriceOfKm(Object servicePriceOfKm) {
            this.servicePriceOfKm = servicePriceOfKm;
        }

        public double getPriceOfMinute() {
            return priceOfMinute;
        }

        public void setPriceOfMinute(double priceOfMinute) {
            this.priceOfMinute = priceOfMinute;
        }

        public Object getPriceOfKm() {
            return priceOfKm;
        }

        public void setPriceOfKm(Object priceOfKm) {
            this.priceOfKm = priceOfKm;
        }

        public Object getBillingCapPerDay() {
            return billingCapPerDay;
        }

        public void setBillingCapPerDay(Object billingCapPerDay) {
            this.billingCapPerDay = billingCapPerDay;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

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

        public double getOfMinute() {
            return ofMinute;
        }

        public void setOfMinute(double ofMinute) {
            this.ofMinute = ofMinute;
        }

        public double getOfKm() {
            return ofKm;
        }

        public void setOfKm(double ofKm) {
            this.ofKm = ofKm;
        }

        public Object getPk() {
            return pk;
        }

        public void setPk(Object pk) {
            this.pk = pk;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        /**
         * Returns an empty string for null. Any other value is returned as stored.
         */
        public String getRestricTrafRule() {
            return restricTrafRule==null?"":restricTrafRule;
        }

        public void setRestricTrafRule(String restricTrafRule) {
            this.restricTrafRule = restricTrafRule;
        }

        public String getTodayIsBan() {
            return todayIsBan;
        }

        public void setTodayIsBan(String todayIsBan) {
            this.todayIsBan = todayIsBan;
        }

        public String getCleanStr() {
            return cleanStr;
        }
        public void setCleanStr(String cleanStr) {
            this.cleanStr = cleanStr;
        }
        private String cleanStr;

        /**
         * Returns true whenever the task id is non-empty. Both null and an empty string give
         * false.
         */
        public boolean redEnvelopeCar() {
            return !TextUtils.isEmpty(redEnvelopeTaskId);
        }
        public String getRedEnvelopeTaskId() {
            return redEnvelopeTaskId;
        }

        private String featureName;
        public String getFeatureName() {
            return featureName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }
        /**
         * Scales remainPower over totalPower to a 0–10 scale and rounds any fraction up. For
         * example, remain "35" and total "60" give 5.83, which becomes 6, while remain "30" and
         * total "60" give exactly 5. A null or non-numeric value throws inside the try block and
         * the method returns 0.
         */
        public int getOilLevel(){
            int result;
            try {
                Double sub = Double.valueOf(remainPower)*10/Double.valueOf(totalPower);
                // Compares the double with its truncated int value. Equality means there is no
                // fractional part, so no rounding up is needed.
                if (sub==sub.intValue()){
                    result =  sub.intValue();
                }else{
                    result =  sub.intValue()+1;
                }
            } catch (Exception e) {
                return 0;
            }
            return result;
        }
        /**
         * Gson fills this field from the JSON key "energy" and carTypeText from "energyDesc".
         * Renaming the Java fields does not change the JSON mapping, but editing the annotations
         * does.
         */
        @SerializedName("energy")
        private String carTypeId;// 车辆能源类型
        @SerializedName("energyDesc")
        private String carTypeText;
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
         * Returns true only when carTypeId is the exact string "4". A null id gives false.
         */
        public boolean isElectricCar(){
            return TextUtils.equals(carTypeId,"4");
        }
        private String warnOil;
        /**
         * A null value means the result has not been computed yet. The boxed Boolean is used so
         * that "not computed" can be told apart from false.
         */
        private Boolean isWarningLevel; //当前电量或油量是否不高于预警值
        /**
         * On the first successful call it computes warnOil >= remainPower and caches the result,
         * so equal values count as a warning. For example, warnOil "20" with remainPower "20"
         * gives true, and with "25" gives false. Later calls return the cached value even if
         * setRemainPower changes the level. A parse failure returns false without caching, so the
         * next call tries again.
         */
        public boolean isWarningLevel(){
            try {
                if (isWarningLevel==null){
                    isWarningLevel = new BigDecimal(Double.valueOf(warnOil)).compareTo(new BigDecimal(Double.valueOf(remainPower))) >=0 ;
                    return isWarningLevel;
                }
            } catch (Exception e) {
                return false;
            }
            return isWarningLevel;
        }

        public void setTodayIsBanStr(String todayIsBanStr) {
            this.todayIsBanStr = todayIsBanStr;
        }

        private String todayIsBanStr;//展示字段  今日限行 明日限行
        /**
         * An explicitly set non-empty text takes precedence. Otherwise the text is derived from
         * todayIsBan: "0" gives 今日限行, "2" gives 明日限行, and any other value, including null, gives
         * null. Setting an empty string counts as unset.
         */
        public String getTodayIsBanStr() {
            if(TextUtils.isEmpty(todayIsBanStr)){
                if(TextUtils.equals("0",todayIsBan)){
                    return "今日限行";
                }
                if(TextUtils.equals("2",todayIsBan)){
                    return "明日限行";
                }
                return null;
            }else {
                return todayIsBanStr;
            }
        }

        @Override
        public int getType() {
            return 101;
        }
    }


}
