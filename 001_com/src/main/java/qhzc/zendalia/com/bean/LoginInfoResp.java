/*
 * Holds a list of order and vehicle detail records in the shape that Gson deserializes, with
 * @SerializedName mapping the JSON keys "energy" and "energyDesc" onto fields with different
 * names. Each ListBean mixes public fields with private fields behind accessors, and Gson fills
 * both the same way, by field name. Pickup and drop-off coordinates arrive as text, and double
 * accessors turn them into numbers, falling back to 0. Both classes are Serializable, so a whole
 * response or a single record can be passed on in serialized form.
 */
package qhzc.zendalia.com.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LoginInfoResp implements Serializable {
    /**
     * Gson leaves this null when the key is absent, so callers must check for null before
     * iterating.
     */
    public List<LoginInfoResp.ListBean> list;// 用车详情数据列表

    /**
     * One order record. Any field missing from the JSON keeps its Java default (null, false or 0)
     * or its initializer value.
     */
    public static class ListBean implements Serializable {
        public String orderNo;
        public String carModelName;
        public String carId;   //车辆编号
        public String deviceModel;
        public String deviceModelId;    //车载终端厂商
        public String carPlateNo; //车牌号
        /**
         * A primitive boolean, so it reads false when the key is absent rather than null.
         */
        public boolean isCarKey;    //是否是透传终端
        public String carInLatitude;//车辆纬度
        public String carInLongitude;//车辆经度
        public String carInDeptId;
        public String carOutCityId;
        public String blueToothName;//车辆蓝牙mac
        public String blueToothSecret;//车辆蓝牙密钥
        //订单状态 IM订单状态 1,待取车 2,用车中  3,异常  4,超时 5,还车
        public String orderStatusDisplay;
        public String endDetailAddressName;    //目的地

        /**
         * The JSON key "energy" fills carTypeId. Renaming the field does not change the key, but
         * removing the annotation would make Gson look for "carTypeId" instead.
         */
        @SerializedName("energy")
        private String carTypeId;
        @SerializedName("energyDesc")
        private String carTypeText;
        /**
         * No setter is declared, so within this class the value comes only from deserialization.
         */
        private String convertFlag;

        public String getConvertFlag() {
            return convertFlag;
        }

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

        private String freeDepositType;

        public String getFreeDepositType() {
            return freeDepositType;
        }

        private String carInPointId;
        private String carOutPointId;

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

        private String timeoutLevel;

        public String getTimeoutLevel() {
            return timeoutLevel;
        }

        public void setTimeoutLevel(String timeoutLevel) {
            this.timeoutLevel = timeoutLevel;
        }

        //异常提示信息
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getCarInAddressShort() {
            return carInAddressShort;
        }

        public void setCarInAddressShort(String carInAddressShort) {
            this.carInAddressShort = carInAddressShort;
        }

        private String carInAddressShort;     //车辆所在地简称

        public String getCarInAddress() {
            return carInAddress;
        }

        public void setCarInAddress(String carInAddress) {
            this.carInAddress = carInAddress;
        }

        private String carInAddress;        //车辆所在地全名

        private String carOwnerCarInLatitude;//上车点纬度

        /**
         * Returns 0 both when the text is null (NullPointerException) and when it is not a number
         * (NumberFormatException), because both are swallowed. For example "31.23" gives 31.23 and
         * "abc" gives 0, so a 0 result cannot tell a real zero from missing data.
         */
        public double getCarOwnerCarInLat() {
            double lat = 0;
            try {
                lat = Double.parseDouble(carOwnerCarInLatitude);
            } catch (Exception e) {

            }
            return lat;
        }

        public String getCarOwnerCarInLatitude() {
            return carOwnerCarInLatitude;
        }

        public void setCarOwnerCarInLatitude(String carOwnerCarInLatitude) {
            this.carOwnerCarInLatitude = carOwnerCarInLatitude;
        }

        private String carOwnerCarInLongitude;//上车点经度

        /**
         * Same fallback as the pickup latitude: null or unparseable text yields 0.
         */
        public double getCarOwnerCarInLon() {
            double lon = 0;
            try {
                lon = Double.parseDouble(carOwnerCarInLongitude);
            } catch (Exception e) {

            }
            return lon;
        }

        public String getCarOwnerCarInLongitude() {
            return carOwnerCarInLongitude;
        }

        public void setCarOwnerCarInLongitude(String carOwnerCarInLongitude) {
            this.carOwnerCarInLongitude = carOwnerCarInLongitude;
        }

        private String caroutAddressShort;//取车点简称

        public String getCaroutAddressShort() {
            return caroutAddressShort;
        }

        public void setCaroutAddressShort(String caroutAddressShort) {
            this.caroutAddressShort = caroutAddressShort;
        }

        private String caroutAddress;    //取车点全称

        public String getCaroutAddress() {
            return caroutAddress;
        }

        public void setCaroutAddress(String caroutAddress) {
            this.caroutAddress = caroutAddress;
        }

        private String carOwnerCaroutLatitude;//下车点纬度

        /**
         * Parses the drop-off latitude text the same way, returning 0 on null or bad input.
         */
        public double getCarOwnerCaroutLat() {
            double lat = 0;
            try {
                lat = Double.parseDouble(carOwnerCaroutLatitude);
            } catch (Exception e) {

            }
            return lat;
        }

        public String getCarOwnerCaroutLatitude() {
            return carOwnerCaroutLatitude;
        }

        public void setCarOwnerCaroutLatitude(String carOwnerCaroutLatitude) {
            this.carOwnerCaroutLatitude = carOwnerCaroutLatitude;
        }

        private String carOwnerCaroutLongitude;//下车点经度

        /**
         * Parses the drop-off longitude text, with 0 as the result for null or non-numeric text.
         */
        public double getCarOwnerCaroutLon() {
            double lon = 0;
            try {
                lon = Double.parseDouble(carOwnerCaroutLongitude);
            } catch (Exception e) {

            }
            return lon;
        }

        public String getCarOwnerCaroutLongitude() {
            return carOwnerCaroutLongitude;
        }

        public void setCarOwnerCaroutLongitude(String carOwnerCaroutLongitude) {
            this.carOwnerCaroutLongitude = carOwnerCaroutLongitude;
        }


        public String stationName;
        public String stationId;


        public String getOrderManageType() {
            return orderManageType;
        }

        public void setOrderManageType(String orderManageType) {
            this.orderManageType = orderManageType;
        }

        /**
         * ListBean has an implicit no-arg constructor, so this initializer runs before Gson fills
         * fields. The value stays "0" when the JSON has no orderManageType key.
         */
        private String orderManageType = "0";

        /**
         * Like orderManageType, this keeps its "0" initializer unless the JSON or a caller sets
         * it.
         */
        public String isCache = "0"; //是否为缓存数据 "1" 为缓存数据    "0" 从网络读取


        public String getPickupGas() {
            return pickupGas;
        }

        public void setPickupGas(String pickupGas) {
            this.pickupGas = pickupGas;
        }

        private String pickupGas;


        public String getCarModelAct() {
            return carModelAct;
        }

        public void setCarModelAct(String carModelAct) {
            this.carModelAct = carModelAct;
        }

        private String carModelAct;


        /**
         * The accessor name differs from the field, so the JSON key Gson matches is "picUrl", not
         * "carPicUrl".
         */
        public String getCarPicUrl() {
            return picUrl;
        }

        public void setCarPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        private String picUrl;

        /**
         * True only when carOutCheckStatus is exactly 1. Any other value, including the default 0
         * when the key is absent, gives false.
         */
        public boolean isUnCheckTakeCar() {
            return carOutCheckStatus == 1;
        }

        public void setCarOutCheckStatus(int carOutCheckStatus) {
            this.carOutCheckStatus = carOutCheckStatus;
        }

        public int getCarOutCheckStatus() {
            return carOutCheckStatus;
        }

        /**
         * A primitive int, so an absent key leaves it at 0.
         */
        private int carOutCheckStatus;

        public String toTime;

        public String getSeaTing() {
            return seaTing;
        }

        public void setSeaTing(String seaTing) {
            this.seaTing = seaTing;
        }

        private String seaTing;

        /**
         * blueToothName and blueToothSecret are public fields that can also be read and written
         * directly, bypassing these accessors.
         */
        public String getBlueToothName() {
            return blueToothName;
        }

        public void setBlueToothName(String blueToothName) {
            this.blueToothName = blueToothName;
        }

        public String getBlueToothSecret() {
            return blueToothSecret;
        }

        public void setBlueToothSecret(String blueToothSecret) {
            this.blueToothSecret = blueToothSecret;
        }
    }
}
