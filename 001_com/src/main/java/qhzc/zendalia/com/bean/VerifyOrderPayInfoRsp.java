/*
 * Holds the answer to an order payment check: order identity and status in the nested
 * OrderInfoBean, plus car, pickup and return points, station and department names, pictures,
 * auto-cancel text and a billing formula at the top level. Gson fills the fields from JSON, and
 * both levels are Serializable so the whole object graph can go through Java serialization. Nearly
 * every value is kept as the raw string received. A few accessors interpret values: isSelfOrder
 * tests orderManageType, the carOwner coordinate accessors parse to double with 0 on failure,
 * getCarLatitude and getCarLongitude substitute "0" for null or empty text, and isElectricCar
 * compares the energy code.
 */
package qhzc.zendalia.com.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization walks every non-transient field, so OrderInfoBean, the only field type that
 * is neither String nor primitive, also implements Serializable. Adding a field of a type that
 * does not would make writing this object fail with NotSerializableException.
 */
public class VerifyOrderPayInfoRsp implements Serializable {
    private String carInDeptName;
    private String carInDeptAdress;
    private String vmCarId;
    private String payStatus;
    private String seaTing;
    private OrderInfoBean orderInfo;
    /**
     * Read only through isSelfOrder. As an int it starts at 0, so an answer that omits this key is
     * treated as a self order.
     */
    private int orderManageType;

    /**
     * Stored exactly as received; the getters below replace a null or empty value with "0" instead
     * of returning it.
     */
    private String carLatitude;
    private String carLongitude;
    private String nowTime; //现在时间
    private String carPicUrl; //车辆图片路径

    /**
     * True only when orderManageType is exactly 0; any other value, negative or positive, gives
     * false.
     */
    public boolean isSelfOrder() {
        return orderManageType == 0;
    }

    /**
     * Returned as stored; an absent picture path stays null rather than becoming an empty string.
     */
    public String getCarPicUrl() {

        return carPicUrl;
    }

    public void setCarPicUrl(String carPicUrl) {
        this.carPicUrl = carPicUrl;
    }

    //车主取车坐标点
    private String carOwnerCaroutLatitude;
    /**
     * Kept as strings; getCarOwnerCaroutLat and getCarOwnerCaroutLon turn them into doubles, while
     * the plain getters hand back the raw text.
     */
    private String carOwnerCaroutLongitude;

    /**
     * 网点模式类型：仅限车主
     */
    private String networkMappingType;
    /**
     * 网点编号：仅限车主
     */
    private String networkMappingCode;


    /**
     * APP计费模式计算公式
     */
    private String payFeature;

    /**
     * Gson and Java serialization match fields by name, so caroutAddressShort and caroutAddress
     * work even though they are declared after these accessors.
     */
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

    //车主取车点地址
    private String caroutAddressShort;
    private String caroutAddress;

    /**
     * Parses the raw latitude. For "31.23" the result is 31.23; for null, an empty string or "abc"
     * the parse throws and the catch returns 0. Callers therefore cannot tell a missing point from
     * one at 0.
     */
    public double getCarOwnerCaroutLat() {
        try {
            return Double.parseDouble(carOwnerCaroutLatitude);
        } catch (Exception e) {
            // Catching Exception covers both the NullPointerException from a null field and the
            // NumberFormatException from text that is not a number.
            return 0;
        }
    }

    /**
     * Unlike getCarOwnerCaroutLat, this returns the stored text untouched, null included.
     */
    public String getCarOwnerCaroutLatitude() {
        return carOwnerCaroutLatitude;
    }

    public void setCarOwnerCaroutLatitude(String carOwnerCaroutLatitude) {
        this.carOwnerCaroutLatitude = carOwnerCaroutLatitude;
    }

    /**
     * Same parse as the latitude. " 121.47" gives 121.47 because surrounding whitespace is
     * trimmed, while null or unparsable text gives 0.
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

    public String getSeaTing() {
        return seaTing;
    }

    public void setSeaTing(String seaTing) {
        this.seaTing = seaTing;
    }

    public String getNetworkMappingType() {
        return networkMappingType;
    }

    public void setNetworkMappingType(String networkMappingType) {
        this.networkMappingType = networkMappingType;
    }

    public String getNetworkMappingCode() {
        return networkMappingCode;
    }

    public void setNetworkMappingCode(String networkMappingCode) {
        this.networkMappingCode = networkMappingCode;
    }

    /**
     * The billing formula stays an opaque string here; this class neither parses nor evaluates it.
     */
    public String getPayFeature() {
        return payFeature;
    }

    public void setPayFeature(String payFeature) {
        this.payFeature = payFeature;
    }

    /**
     * Has no setter, so outParkPicUrl1 only gets a value through deserialization, which writes
     * private fields directly.
     */
    public String getOutParkPicUrl1() {
        return outParkPicUrl1;
    }

    private String outParkPicUrl1;

    /**
     * Read-only like getOutParkPicUrl1; the same holds for carOutPointAdress below.
     */
    public String getCarOutPointName() {
        return carOutPointName;
    }

    private String carOutPointName;

    public String getCarOutPointAdress() {
        return carOutPointAdress;
    }

    private String carOutPointAdress;


    /**
     * Both cancel values are plain strings; nothing here parses autoCancelTime into a time or
     * counts down from it.
     */
    private String autoCancelMsg;
    private String autoCancelTime;

    public String getAutoCancelMsg() {
        return autoCancelMsg;
    }

    public void setAutoCancelMsg(String autoCancelMsg) {
        this.autoCancelMsg = autoCancelMsg;
    }

    public String getAutoCancelTime() {
        return autoCancelTime;
    }

    public void setAutoCancelTime(String autoCancelTime) {
        this.autoCancelTime = autoCancelTime;
    }

    public String getCarInPointAdress() {
        return carInPointAdress;
    }

    public void setCarInPointAdress(String carInPointAdress) {
        this.carInPointAdress = carInPointAdress;
    }

    private String carInPointAdress;

    public String getCarInPointName() {
        return carInPointName;
    }

    public void setCarInPointName(String carInPointName) {
        this.carInPointName = carInPointName;
    }

    private String carInPointName;

    //出门单业务字段
    private String outStationId;
    /**
     * The out and in station ids and names are independent strings; nothing here checks that an id
     * and its name belong together.
     */
    private String outStationName;
    private String inStationId;
    private String inStationName;

    /**
     * nowTime is whatever time text the answer carried; it is not read from the device clock.
     */
    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getOutStationId() {
        return outStationId;
    }

    public void setOutStationId(String outStationId) {
        this.outStationId = outStationId;
    }

    public String getOutStationName() {
        return outStationName;
    }

    public void setOutStationName(String outStationName) {
        this.outStationName = outStationName;
    }

    public String getInStationId() {
        return inStationId;
    }

    public void setInStationId(String inStationId) {
        this.inStationId = inStationId;
    }

    public String getInStationName() {
        return inStationName;
    }

    public void setInStationName(String inStationName) {
        this.inStationName = inStationName;
    }

    /**
     * The in and out department names and addresses are kept apart from the carInPoint and
     * carOutPoint names and addresses, and no accessor falls back from one set to the other.
     */
    public String getCarInDeptName() {
        return carInDeptName;
    }

    public void setCarInDeptName(String carInDeptName) {
        this.carInDeptName = carInDeptName;
    }

    public String getCarInDeptAdress() {
        return carInDeptAdress;
    }

    public void setCarInDeptAdress(String carInDeptAdress) {
        this.carInDeptAdress = carInDeptAdress;
    }

    /**
     * Returns the stored text when it has at least one character, else "0": null gives "0", ""
     * gives "0", and "31.2" comes back unchanged. Blank or non-numeric text such as " " is passed
     * through, so a later parse can still fail.
     */
    public String getCarLatitude() {
        return (carLatitude != null && !carLatitude.isEmpty()) ? carLatitude : "0";
    }

    public void setCarLatitude(String carLatitude) {
        this.carLatitude = carLatitude;
    }

    /**
     * Same rule as getCarLatitude, applied to the longitude; unlike the carOwner accessors it
     * yields a String, not a double.
     */
    public String getCarLongitude() {
        return (carLongitude != null && !carLongitude.isEmpty()) ? carLongitude : "0";
    }

    public void setCarLongitude(String carLongitude) {
        this.carLongitude = carLongitude;
    }

    public String getCarOutDeptAdress() {
        return carOutDeptAdress;
    }

    public void setCarOutDeptAdress(String carOutDeptAdress) {
        this.carOutDeptAdress = carOutDeptAdress;
    }

    private String carOutDeptAdress;

    public String getCarOutDeptName() {
        return carOutDeptName;
    }

    public void setCarOutDeptName(String carOutDeptName) {
        this.carOutDeptName = carOutDeptName;
    }

    private String carOutDeptName;

    public String getVmCarId() {
        return vmCarId;
    }

    public void setVmCarId(String vmCarId) {
        this.vmCarId = vmCarId;
    }


    /**
     * Null when the answer had no orderInfo object, since the field has no initializer; check it
     * before reading nested values.
     */
    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * 车辆缩写名称
     */

    private String modelNameShort;

    /**
     * modelNameShort and modelName are separate fields; neither getter falls back to the other
     * when one is missing.
     */
    public String getModelNameShort() {
        return modelNameShort;
    }

    public void setModelNameShort(String modelNameShort) {
        this.modelNameShort = modelNameShort;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * 车辆名称
     */
    private String modelName;

    /**
     * Returned as received; this class attaches no meaning to particular payStatus values.
     */
    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }


    /**
     * Nested order record. It must implement Serializable because the outer class holds it as a
     * field and is itself serialized.
     */
    public static class OrderInfoBean implements Serializable {

        /**
         * Every field is a String, totalPrice and the coordinate fields included, so any numeric
         * use needs a parse and a null check by the caller.
         */
        private String orderStatus;
        private String carId;
        private String invoiceRequest;
        private String hasInvoiced;
        private String carInDeptId;
        private String carModel;
        private String carModelAct;
        private String carInLongitude;
        private String umName;
        private String carOutPointId;
        private String umMobileNo;
        private String rentProduct;
        private String carOutDateTime;
        private String orderNo;
        private String carInDateTime;
        private String carInCityId;
        private String orderChannelCode;
        private String carOutLongitude;
        private String umNo;
        private String totalPrice;
        private String hasUmEvaluate;
        private String delayHour;
        private String carInFlag;
        private String prePay;
        private String carOutCityId;
        private String carInLatitude;
        private String carOutFlag;
        private String prePayAct;
        private String carOutLatitude;
        private String carOutDeptId;
        private String carSupplyCityId;
        private String orderStatusText;
        private String timeResidue;
        private String hasEvaluateOver;
        private String carSupplyDeptNo;
        private String createDate;
        private String updateDate;
        private String orderStatusDisplay;
        private String businessType;
        private String orderStatusDisplayText;

        /**
         * Gson reads and writes these two under the JSON keys energy and energyDesc, not under
         * their field names. Renaming the fields is harmless; changing the annotations is not.
         */
        @SerializedName("energy")
        private String carTypeId; // 车辆类型ID
        @SerializedName("energyDesc")
        private String carTypeText; // 车辆类型描述

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }

        public String getCarTypeText() {
            return carTypeText;
        }

        /**
         * True only when carTypeId is the exact string "4". TextUtils.equals returns false for a
         * null id, so an answer without energy does not match.
         */
        public boolean isElectricCar() {
            return TextUtils.equals(carTypeId,"4");
        }

        public void setCarTypeText(String carTypeText) {
            this.carTypeText = carTypeText;
        }

        public void setCarOutPointId(String carOutPointId) {
            this.carOutPointId = carOutPointId;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getCarOutPointId() {
            return carOutPointId;
        }

        /**
         * Returns the raw text with no "0" fallback, unlike the outer getCarLatitude; null stays
         * null.
         */
        public String getCarInLatitude() {
            return carInLatitude;
        }

        public void setCarInLatitude(String carInLatitude) {
            this.carInLatitude = carInLatitude;
        }

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarOutDeptId() {
            return carOutDeptId;
        }

        public void setCarOutDeptId(String carOutDeptId) {
            this.carOutDeptId = carOutDeptId;
        }

        public String getUmMobileNo() {
            return umMobileNo;
        }

        public void setUmMobileNo(String umMobileNo) {
            this.umMobileNo = umMobileNo;
        }

        public String getCarOutLongitude() {
            return carOutLongitude;
        }

        public void setCarOutLongitude(String carOutLongitude) {
            this.carOutLongitude = carOutLongitude;
        }

        public String getDelayHour() {
            return delayHour;
        }

        public void setDelayHour(String delayHour) {
            this.delayHour = delayHour;
        }

        public String getCarInDeptId() {
            return carInDeptId;
        }

        public void setCarInDeptId(String carInDeptId) {
            this.carInDeptId = carInDeptId;
        }

        public String getCarOutLatitude() {
            return carOutLatitude;
        }

        public void setCarOutLatitude(String carOutLatitude) {
            this.carOutLatitude = carOutLatitude;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public String getCarOutDateTime() {
            return carOutDateTime;
        }

        public void setCarOutDateTime(String carOutDateTime) {
            this.carOutDateTime = carOutDateTime;
        }

        public String getHasInvoiced() {
            return hasInvoiced;
        }

        public void setHasInvoiced(String hasInvoiced) {
            this.hasInvoiced = hasInvoiced;
        }

        public String getHasUmEvaluate() {
            return hasUmEvaluate;
        }

        public void setHasUmEvaluate(String hasUmEvaluate) {
            this.hasUmEvaluate = hasUmEvaluate;
        }

        public String getCarInFlag() {
            return carInFlag;
        }

        public void setCarInFlag(String carInFlag) {
            this.carInFlag = carInFlag;
        }

        /**
         * orderStatus, orderStatusText, orderStatusDisplay and orderStatusDisplayText are four
         * separate values; none is derived from another here, so each must be read from its own
         * field.
         */
        public String getOrderStatusDisplay() {
            return orderStatusDisplay;
        }

        public void setOrderStatusDisplay(String orderStatusDisplay) {
            this.orderStatusDisplay = orderStatusDisplay;
        }

        public String getCarModelAct() {
            return carModelAct;
        }

        public void setCarModelAct(String carModelAct) {
            this.carModelAct = carModelAct;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        /**
         * The price arrives as text and is returned unparsed; arithmetic on it needs a parse and a
         * null check.
         */
        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getUmNo() {
            return umNo;
        }

        public void setUmNo(String umNo) {
            this.umNo = umNo;
        }

        public String getCarOutCityId() {
            return carOutCityId;
        }

        public void setCarOutCityId(String carOutCityId) {
            this.carOutCityId = carOutCityId;
        }

        public String getCarSupplyCityId() {
            return carSupplyCityId;
        }

        public void setCarSupplyCityId(String carSupplyCityId) {
            this.carSupplyCityId = carSupplyCityId;
        }

        public String getPrePay() {
            return prePay;
        }

        public void setPrePay(String prePay) {
            this.prePay = prePay;
        }

        public String getCarInLongitude() {
            return carInLongitude;
        }

        public void setCarInLongitude(String carInLongitude) {
            this.carInLongitude = carInLongitude;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getHasEvaluateOver() {
            return hasEvaluateOver;
        }

        public void setHasEvaluateOver(String hasEvaluateOver) {
            this.hasEvaluateOver = hasEvaluateOver;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public String getPrePayAct() {
            return prePayAct;
        }

        public void setPrePayAct(String prePayAct) {
            this.prePayAct = prePayAct;
        }

        public String getUmName() {
            return umName;
        }

        public void setUmName(String umName) {
            this.umName = umName;
        }

        public String getCarSupplyDeptNo() {
            return carSupplyDeptNo;
        }

        public void setCarSupplyDeptNo(String carSupplyDeptNo) {
            this.carSupplyDeptNo = carSupplyDeptNo;
        }

        public String getInvoiceRequest() {
            return invoiceRequest;
        }

        public void setInvoiceRequest(String invoiceRequest) {
            this.invoiceRequest = invoiceRequest;
        }

        /**
         * timeResidue is returned as received; nothing here recalculates it as time passes.
         */
        public String getTimeResidue() {
            return timeResidue;
        }

        public void setTimeResidue(String timeResidue) {
            this.timeResidue = timeResidue;
        }

        /**
         * This order number sits inside the nested record; nothing here ties it to the orderNo
         * sent in VerifyOrderPayInfoReq.
         */
        public String getOrderNo() {
            return orderNo;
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

        public String getCarOutFlag() {
            return carOutFlag;
        }

        public void setCarOutFlag(String carOutFlag) {
            this.carOutFlag = carOutFlag;
        }

        public String getOrderChannelCode() {
            return orderChannelCode;
        }

        public void setOrderChannelCode(String orderChannelCode) {
            this.orderChannelCode = orderChannelCode;
        }

        public String getCarInDateTime() {
            return carInDateTime;
        }

        public void setCarInDateTime(String carInDateTime) {
            this.carInDateTime = carInDateTime;
        }

        public String getCarInCityId() {
            return carInCityId;
        }

        public void setCarInCityId(String carInCityId) {
            this.carInCityId = carInCityId;
        }

        /**
         * rentProduct is a plain string; nothing here links it to RentMoneyBean's rentProductId.
         */
        public String getRentProduct() {
            return rentProduct;
        }

        public void setRentProduct(String rentProduct) {
            this.rentProduct = rentProduct;
        }

        public String getOrderStatusDisplayText() {
            return orderStatusDisplayText;
        }

        public void setOrderStatusDisplayText(String orderStatusDisplayText) {
            this.orderStatusDisplayText = orderStatusDisplayText;
        }
    }

    /**
     * The answer's model under the name callers use; it holds the same fields and nested beans.
     */
    public static class ModelBean extends VerifyOrderPayInfoRsp {
    }
}
