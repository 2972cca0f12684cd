/*
 * Models a list of car models. CarList wraps a list of ModelListBean entries and a public
 * umEnterpriseBenefits field, and each ModelListBean carries one model's specifications, location,
 * price strings and a list of PackageListBean rental options. All three types implement
 * Serializable, so the whole tree can move as one object graph. Almost every value is stored as
 * received text behind plain getters and setters with no validation. The only derived logic is in
 * isElectricCar, isManMade and isNonSelfCarOver10w, which turn string codes and prices into
 * booleans and fall back to false on null or unparsable input, and toString cascades from CarList
 * down through every model and package.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Both fields start as null, so code reading modelList must null-check it before iterating. Java
 * serialization of a CarList also walks into umEnterpriseBenefits, whose type must be Serializable
 * whenever that field is non-null.
 */
public class CarList implements Serializable {

    /**
     * Filled by setModelList or by deserialization. getModelList returns this same list object, so
     * callers that add or remove entries change the CarList itself.
     */
    private List<ModelListBean> modelList;

    /**
     * Public and without accessors, so callers read and assign it directly; toString prints it
     * alongside modelList.
     */
    public EnterpriseBenefitsBean umEnterpriseBenefits;

    @Override
    public String toString() {
        // Concatenation calls List.toString on modelList, which calls ModelListBean.toString on
        // each element and, through it, PackageListBean.toString on every package, so the text
        // grows with the number of models and packages. A null field prints as null.
        return "CarList{" +
                "modelList=" + modelList +
                ", umEnterpriseBenefits=" + umEnterpriseBenefits +
                '}';
    }

    public List<ModelListBean> getModelList() {
        return modelList;
    }

    /**
     * Stores the given reference directly; passing null clears the list, and toString then prints
     * modelList=null.
     */
    public void setModelList(List<ModelListBean> modelList) {
        this.modelList = modelList;
    }


    /**
     * Each instance is one car model. Only longitude and latitude are doubles, defaulting to 0.0
     * when never set; every other scalar attribute is a String kept exactly as supplied.
     * Numeric-looking values such as seats, doorNum, cost or preAuthPrice must therefore be parsed
     * by callers, who must also cope with null.
     */
    public static class ModelListBean implements Serializable {
        /**
         * With Gson, this field is read from and written to the JSON key energy rather than
         * carTypeId. Renaming the Java field keeps the wire format, while editing the annotation
         * changes it.
         */
        @SerializedName("energy")
        private String carTypeId;//车型／燃气类型
        /**
         * Bound to the JSON key energyDesc in the same way; nothing here keeps it consistent with
         * carTypeId, so updating one leaves the other unchanged.
         */
        @SerializedName("energyDesc")
        private String carTypeText;//车型／燃气类型
        private String maxDiscountLabel;//最大优惠标签
        private String storeId;
        private String wheelbase;
        /**
         * Public, yet also wrapped by getCarNo and setCarNo; both routes read and write this same
         * field, so a direct assignment is seen by the getter at once.
         */
        public String carNo;
        private String plateNo;
        private String domesticImported;
        private String carModel;
        private String seats;
        private String gpsFlag;
        /**
         * isManMade derives its result solely from this value.
         */
        private String type;
        //到还车方式
        private String takeCarDesc;
        /**
         * Primitive doubles, so a model with no coordinates reads as 0.0, 0.0 rather than null,
         * and callers cannot tell a missing location from a real zero by value alone.
         */
        private double longitude;
        private double latitude;
        private String takePhone;
        private String emission;
        private String addressDetail;
        private String addressSimple;
        /**
         * brandName and brandId are independent strings; setting one does not update the other.
         */
        private String brandName;
        private String brandId;
        private String carLine;
        private String dvdCd;
        private String engineMode;
        private String controlType;
        private String tires;
        private String seatType;
        private String gearType;
        private String chassisMode;
        private String engineAirType;
        private String qualityUtilize;
        private String tread;
        private String doorNum;
        private String streeingMode;
        private String maxWeight;
        private String featureName;
        private String driveType;
        private String theNewFlag;
        private String skylight;
        private String roomType;
        private String setModel;
        private String towWeight;
        private String tireSize;
        private String imageId;
        private String gasConsumption;
        private String gasbagNum;
        private String overallDimension;
        private String hotFlag;//活动标记
        private String modelPic;//图片
        private String tankCapacity;
        private String state;
        private String modelLevel;
        private String umOwnerName;
        private String reverseRadar;
        /**
         * cost, preAuthPrice and the price strings below are never parsed in this class, so a
         * malformed amount only surfaces where a caller converts it.
         */
        private String cost;
        private String preAuthPrice;
        private String avgLowestPrice;
        private String avgLowestPriceOfMonth;
        private String baseInsurancePrice;
        private String internalDimension;
        private String fuelType;
        private String carryCapacity;
        private String voiceBoxNum;
        /**
         * Left null when not supplied; the getter returns this list itself rather than a copy.
         */
        private List<String> labelNameList;
        private String yearModel;

        //低至价格
        private String cheapPrice;
        private String gasLabel;
        /**
         * Held independently of cheapPrice; neither setter touches the other field.
         */
        private String cheapPriceText;
        private String clazz;
        private String carPrice;//车价
        /**
         * A new instance starts with "100000" as the threshold used by isNonSelfCarOver10w.
         * setDepositLimitPrice or a deserialized value replaces it, and replacing it with null or
         * "" makes that method return false.
         */
        private String depositLimitPrice = "100000";//不可自助车最低车价

        /**
         * storeId is read and written only through this pair and does not appear in toString.
         */
        public String getStoreId() {
            return storeId;
        }

        public void setStoreId(String storeId) {
            this.storeId = storeId;
        }

        /**
         * Returns the raw code stored from the JSON key energy; isElectricCar is the boolean view
         * of the same value.
         */
        public String getCarTypeId() {
            return carTypeId;
        }

        /**
         * TextUtils.equals is null-safe, so a missing carTypeId gives false. Only the exact string
         * "4" gives true; variants such as "04" or " 4" give false.
         */
        public boolean isElectricCar() {
            return TextUtils.equals(carTypeId,"4");
        }

        /**
         * No flag is cached, so a new value changes isElectricCar's result on its next call.
         */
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
         * Compares carPrice with depositLimitPrice as decimal numbers and returns true only when
         * carPrice is strictly greater. For example, "150000" against the default "100000" gives
         * true, while "100000" itself gives false.
         */
        public boolean isNonSelfCarOver10w() {
            try {
                // TextUtils.isEmpty rejects both null and "" before parsing, so neither value
                // reaches the BigDecimal constructor.
                if (!TextUtils.isEmpty(carPrice)&&!TextUtils.isEmpty(depositLimitPrice)){
                    // BigDecimal.compareTo ignores scale, so "100000.00" counts as equal to
                    // "100000" and yields false. Text such as "abc" or "1,000" makes the
                    // constructor throw NumberFormatException, which the catch below absorbs.
                    return new BigDecimal(carPrice).compareTo(new BigDecimal(depositLimitPrice))>0;
                }
            }catch (Exception e){

            }
            // Reached when either string is null or empty or when parsing threw, so callers cannot
            // tell bad input from a price at or below the threshold.
            return false;
        }

        public String getCarPrice() {
            return carPrice;
        }

        /**
         * Accepts any text; it is checked only later, when isNonSelfCarOver10w parses it.
         */
        public void setCarPrice(String carPrice) {
            this.carPrice = carPrice;
        }

        public String getDepositLimitPrice() {
            return depositLimitPrice;
        }

        /**
         * Changes the threshold for this instance only; other ModelListBean objects keep their own
         * value.
         */
        public void setDepositLimitPrice(String depositLimitPrice) {
            this.depositLimitPrice = depositLimitPrice;
        }

        public String getPlateNo() {
            return plateNo;
        }

        /**
         * plateNo and carNo are separate fields with separate accessors, and nothing here links
         * them.
         */
        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public double getLatitude() {
            return latitude;
        }

        /**
         * Accepts any double without a range check, so out-of-range or NaN coordinates are stored
         * as given.
         */
        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getAddressDetail() {
            return addressDetail;
        }

        public void setAddressDetail(String addressDetail) {
            this.addressDetail = addressDetail;
        }

        public String getAddressSimple() {
            return addressSimple;
        }

        public void setAddressSimple(String addressSimple) {
            this.addressSimple = addressSimple;
        }

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getMaxDiscountLabel() {
            return maxDiscountLabel;
        }

        public void setMaxDiscountLabel(String maxDiscountLabel) {
            this.maxDiscountLabel = maxDiscountLabel;
        }

        public String getType() {
            return type;
        }

        /**
         * takeCarDesc has no setter here, and neither do takePhone and avgLowestPriceOfMonth, so
         * these three are assigned only through reflective field access such as Gson
         * deserialization.
         */
        public String getTakeCarDesc() {
            return takeCarDesc;
        }

        /**
         * Both the isEmpty guard and TextUtils.equals reject null and "". Only a type of exactly
         * "1" gives true, so "01" or " 1" give false.
         */
        public boolean isManMade() {
            return !TextUtils.isEmpty(type) && TextUtils.equals("1", type);
        }

        public String getTakePhone() {
            return takePhone;
        }


        public String getAvgLowestPriceOfMonth() {
            return avgLowestPriceOfMonth;
        }

        public String getAvgLowestPrice() {
            return avgLowestPrice;
        }

        /**
         * Only avgLowestPrice can be changed here; its per-month counterpart stays as
         * deserialized.
         */
        public void setAvgLowestPrice(String avgLowestPrice) {
            this.avgLowestPrice = avgLowestPrice;
        }

        public String getBaseInsurancePrice() {
            return baseInsurancePrice;
        }

        /**
         * Stores the text as given; like the other prices, it is never parsed here.
         */
        public void setBaseInsurancePrice(String baseInsurancePrice) {
            this.baseInsurancePrice = baseInsurancePrice;
        }

        public List<String> getLabelNameList() {
            return labelNameList;
        }

        /**
         * Stores the caller's list reference, so later edits to that list show through
         * getLabelNameList.
         */
        public void setLabelNameList(List<String> labelNameList) {
            this.labelNameList = labelNameList;
        }

        public String getUmOwnerName() {
            return umOwnerName;
        }

        public void setUmOwnerName(String umOwnerName) {
            this.umOwnerName = umOwnerName;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getBrandName() {
            return brandName;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public String getCarLine() {
            return carLine;
        }

        public void setCarLine(String carLine) {
            this.carLine = carLine;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getCarryCapacity() {
            return carryCapacity;
        }

        public void setCarryCapacity(String carryCapacity) {
            this.carryCapacity = carryCapacity;
        }

        public String getChassisMode() {
            return chassisMode;
        }

        public void setChassisMode(String chassisMode) {
            this.chassisMode = chassisMode;
        }

        public String getClazz() {
            return clazz;
        }

        public void setClazz(String clazz) {
            this.clazz = clazz;
        }

        public String getControlType() {
            return controlType;
        }

        public void setControlType(String controlType) {
            this.controlType = controlType;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }

        public String getDomesticImported() {
            return domesticImported;
        }

        public void setDomesticImported(String domesticImported) {
            this.domesticImported = domesticImported;
        }

        public String getDoorNum() {
            return doorNum;
        }

        public void setDoorNum(String doorNum) {
            this.doorNum = doorNum;
        }

        public String getDriveType() {
            return driveType;
        }

        public void setDriveType(String driveType) {
            this.driveType = driveType;
        }

        public String getDvdCd() {
            return dvdCd;
        }

        public void setDvdCd(String dvdCd) {
            this.dvdCd = dvdCd;
        }

        public String getEmission() {
            return emission;
        }

        public void setEmission(String emission) {
            this.emission = emission;
        }

        public String getEngineAirType() {
            return engineAirType;
        }

        public void setEngineAirType(String engineAirType) {
            this.engineAirType = engineAirType;
        }

        public String getEngineMode() {
            return engineMode;
        }

        public void setEngineMode(String engineMode) {
            this.engineMode = engineMode;
        }

        public String getFeatureName() {
            return featureName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }

        public String getFuelType() {
            return fuelType;
        }

        public void setFuelType(String fuelType) {
            this.fuelType = fuelType;
        }

        public String getGasConsumption() {
            return gasConsumption;
        }

        public void setGasConsumption(String gasConsumption) {
            this.gasConsumption = gasConsumption;
        }

        public String getGasLabel() {
            return gasLabel;
        }

        public void setGasLabel(String gasLabel) {
            this.gasLabel = gasLabel;
        }

        public String getGasbagNum() {
            return gasbagNum;
        }

        public void setGasbagNum(String gasbagNum) {
            this.gasbagNum = gasbagNum;
        }

        public String getGearType() {
            return gearType;
        }

        public void setGearType(String gearType) {
            this.gearType = gearType;
        }

        public String getGpsFlag() {
            return gpsFlag;
        }

        public void setGpsFlag(String gpsFlag) {
            this.gpsFlag = gpsFlag;
        }

        public String getHotFlag() {
            return hotFlag;
        }

        public void setHotFlag(String hotFlag) {
            this.hotFlag = hotFlag;
        }

        public String getImageId() {
            return imageId;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public String getInternalDimension() {
            return internalDimension;
        }

        public void setInternalDimension(String internalDimension) {
            this.internalDimension = internalDimension;
        }

        public String getMaxWeight() {
            return maxWeight;
        }

        public void setMaxWeight(String maxWeight) {
            this.maxWeight = maxWeight;
        }

        public String getModelLevel() {
            return modelLevel;
        }

        public void setModelLevel(String modelLevel) {
            this.modelLevel = modelLevel;
        }

        /**
         * modelName is declared near the end of the class; Java lets methods use fields declared
         * later, so the placement changes nothing.
         */
        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getModelPic() {
            return modelPic;
        }

        public void setModelPic(String modelPic) {
            this.modelPic = modelPic;
        }

        public String getOverallDimension() {
            return overallDimension;
        }

        public void setOverallDimension(String overallDimension) {
            this.overallDimension = overallDimension;
        }

        public String getPreAuthPrice() {
            return preAuthPrice;
        }

        public void setPreAuthPrice(String preAuthPrice) {
            this.preAuthPrice = preAuthPrice;
        }

        public String getQualityUtilize() {
            return qualityUtilize;
        }

        public void setQualityUtilize(String qualityUtilize) {
            this.qualityUtilize = qualityUtilize;
        }

        public String getReverseRadar() {
            return reverseRadar;
        }

        public void setReverseRadar(String reverseRadar) {
            this.reverseRadar = reverseRadar;
        }

        public String getRoomType() {
            return roomType;
        }

        public void setRoomType(String roomType) {
            this.roomType = roomType;
        }

        public String getSeatType() {
            return seatType;
        }

        public void setSeatType(String seatType) {
            this.seatType = seatType;
        }

        public String getSeats() {
            return seats;
        }

        public void setSeats(String seats) {
            this.seats = seats;
        }

        public String getSetModel() {
            return setModel;
        }

        public void setSetModel(String setModel) {
            this.setModel = setModel;
        }

        public String getSkylight() {
            return skylight;
        }

        public void setSkylight(String skylight) {
            this.skylight = skylight;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStreeingMode() {
            return streeingMode;
        }

        public void setStreeingMode(String streeingMode) {
            this.streeingMode = streeingMode;
        }

        public String getTankCapacity() {
            return tankCapacity;
        }

        public void setTankCapacity(String tankCapacity) {
            this.tankCapacity = tankCapacity;
        }

        public String getTheNewFlag() {
            return theNewFlag;
        }

        public void setTheNewFlag(String theNewFlag) {
            this.theNewFlag = theNewFlag;
        }

        public String getTireSize() {
            return tireSize;
        }

        public void setTireSize(String tireSize) {
            this.tireSize = tireSize;
        }

        public String getTires() {
            return tires;
        }

        public void setTires(String tires) {
            this.tires = tires;
        }

        public String getTowWeight() {
            return towWeight;
        }

        public void setTowWeight(String towWeight) {
            this.towWeight = towWeight;
        }

        public String getTread() {
            return tread;
        }

        public void setTread(String tread) {
            this.tread = tread;
        }

        public String getVoiceBoxNum() {
            return voiceBoxNum;
        }

        public void setVoiceBoxNum(String voiceBoxNum) {
            this.voiceBoxNum = voiceBoxNum;
        }

        public String getWheelbase() {
            return wheelbase;
        }

        public void setWheelbase(String wheelbase) {
            this.wheelbase = wheelbase;
        }

        public String getYearModel() {
            return yearModel;
        }

        public void setYearModel(String yearModel) {
            this.yearModel = yearModel;
        }


        /**
         * Returns cheapPrice as stored, with no formatting and no fallback to cheapPriceText.
         */
        public String getCheapPrice() {
            return cheapPrice;
        }

        public void setCheapPrice(String cheapPrice) {
            this.cheapPrice = cheapPrice;
        }

        public String getCheapPriceText() {
            return cheapPriceText;
        }

        public void setCheapPriceText(String cheapPriceText) {
            this.cheapPriceText = cheapPriceText;
        }

        /**
         * Returns the live list, so toggling a package's isSelected through it changes the state
         * this model holds.
         */
        public List<PackageListBean> getPackageList() {
            return packageList;
        }

        public void setPackageList(List<PackageListBean> packageList) {
            this.packageList = packageList;
        }


        /**
         * Null until set or deserialized; toString prints it last, expanding each entry through
         * PackageListBean.toString.
         */
        private List<PackageListBean> packageList;

        /**
         * Read by getModelName and printed by ModelListBean.toString.
         */
        private String modelName;

        @Override
        public String toString() {
            // String fields are wrapped in single quotes, so an empty value prints as '' and null
            // as 'null'. latitude and longitude print unquoted, and labelNameList prints its list
            // text inside quotes.
            return "ModelListBean{" +
                    "latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", addressDetail='" + addressDetail + '\'' +
                    ", addressSimple='" + addressSimple + '\'' +
                    ", avgLowestPrice='" + avgLowestPrice + '\'' +
                    ", baseInsurancePrice='" + baseInsurancePrice + '\'' +
                    ", brandId='" + brandId + '\'' +
                    ", brandName='" + brandName + '\'' +
                    ", carLine='" + carLine + '\'' +
                    ", carModel='" + carModel + '\'' +
                    ", carryCapacity='" + carryCapacity + '\'' +
                    ", chassisMode='" + chassisMode + '\'' +
                    ", clazz='" + clazz + '\'' +
                    ", controlType='" + controlType + '\'' +
                    ", cost='" + cost + '\'' +
                    ", domesticImported='" + domesticImported + '\'' +
                    ", doorNum='" + doorNum + '\'' +
                    ", driveType='" + driveType + '\'' +
                    ", dvdCd='" + dvdCd + '\'' +
                    ", emission='" + emission + '\'' +
                    ", engineAirType='" + engineAirType + '\'' +
                    ", engineMode='" + engineMode + '\'' +
                    ", featureName='" + featureName + '\'' +
                    ", fuelType='" + fuelType + '\'' +
                    ", gasConsumption='" + gasConsumption + '\'' +
                    ", gasLabel='" + gasLabel + '\'' +
                    ", gasbagNum='" + gasbagNum + '\'' +
                    ", gearType='" + gearType + '\'' +
                    ", gpsFlag='" + gpsFlag + '\'' +
                    ", hotFlag='" + hotFlag + '\'' +
                    ", imageId='" + imageId + '\'' +
                    ", internalDimension='" + internalDimension + '\'' +
                    ", maxWeight='" + maxWeight + '\'' +
                    ", modelLevel='" + modelLevel + '\'' +
                    ", modelName='" + modelName + '\'' +
                    ", modelPic='" + modelPic + '\'' +
                    ", overallDimension='" + overallDimension + '\'' +
                    ", preAuthPrice='" + preAuthPrice + '\'' +
                    ", qualityUtilize='" + qualityUtilize + '\'' +
                    ", reverseRadar='" + reverseRadar + '\'' +
                    ", roomType='" + roomType + '\'' +
                    ", seatType='" + seatType + '\'' +
                    ", seats='" + seats + '\'' +
                    ", setModel='" + setModel + '\'' +
                    ", skylight='" + skylight + '\'' +
                    ", state='" + state + '\'' +
                    ", streeingMode='" + streeingMode + '\'' +
                    ", tankCapacity='" + tankCapacity + '\'' +
                    ", theNewFlag='" + theNewFlag + '\'' +
                    ", tireSize='" + tireSize + '\'' +
                    ", tires='" + tires + '\'' +
                    ", towWeight='" + towWeight + '\'' +
                    ", tread='" + tread + '\'' +
                    ", voiceBoxNum='" + voiceBoxNum + '\'' +
                    ", wheelbase='" + wheelbase + '\'' +
                    ", yearModel='" + yearModel + '\'' +
                    ", cheapPrice='" + cheapPrice + '\'' +
                    ", cheapPriceText='" + cheapPriceText + '\'' +
                    ", labelNameList='" + labelNameList + '\'' +
                    ", umOwnerName='" + umOwnerName + '\'' +
                    ", carNo='" + carNo + '\'' +
                    ", plateNo='" + plateNo + '\'' +
                    ", carPrice='" + carPrice + '\'' +
                    ", depositLimitPrice='" + depositLimitPrice + '\'' +
                    ", carTypeId='" + carTypeId + '\'' +
                    ", carTypeText='" + carTypeText + '\'' +
                    ", type='" + type + '\'' +
                    ", takeCarDesc='" + takeCarDesc + '\'' +
                    ", takePhone='" + takePhone + '\'' +
                    ", maxDiscountLabel='" + maxDiscountLabel + '\'' +
                    ", packageList=" + packageList +
                    '}';
        }
    }


    /**
     * One rental option under a model. Every field except isSelected is a String taken as
     * supplied, so prices, day counts, percentages and date-times must be parsed by callers.
     */
    public static class PackageListBean implements Serializable {
        /**
         * Primitive boolean that starts false on a new instance and changes through setSelected;
         * it has no String form, and toString omits it.
         */
        private boolean isSelected;
        private String avgPrice;//价格
        private String avgPriceOfMonth;
        /**
         * Kept as text rather than a boolean, so callers must compare its value themselves.
         */
        private String isRecommend; //是否推荐
        private String remark;
        private String rentProduct; //租赁类型名称
        private String rentProductID; //租赁ID
        private String totalReduce;   //优惠节省
        private String startDateTime; //日期
        private String endDateTime;//日期
        private String rentDay; //天数
        private String coDisdountDesc;
        private String customPackageId;//自由组合ID
        private String discountPercent;//单天折扣百分比

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * The parameter is named selected, so the unqualified assignment reaches the field
         * isSelected without this.
         */
        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getCoDisdountDesc() {
            return coDisdountDesc;
        }

        public void setCoDisdountDesc(String coDisdountDesc) {
            this.coDisdountDesc = coDisdountDesc;
        }

        /**
         * Null unless set or deserialized.
         */
        public String getCustomPackageId() {
            return customPackageId;
        }

        public void setCustomPackageId(String customPackageId) {
            this.customPackageId = customPackageId;
        }

        /**
         * avgPriceOfMonth has no setter here, so it is assigned only through reflective field
         * access such as deserialization.
         */
        public String getAvgPriceOfMonth() {
            return avgPriceOfMonth;
        }

        public String getAvgPrice() {
            return avgPrice;
        }

        /**
         * avgPrice and avgPriceOfMonth are separate fields; this setter changes only avgPrice.
         */
        public void setAvgPrice(String avgPrice) {
            this.avgPrice = avgPrice;
        }

        public String getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(String isRecommend) {
            this.isRecommend = isRecommend;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRentProduct() {
            return rentProduct;
        }

        public void setRentProduct(String rentProduct) {
            this.rentProduct = rentProduct;
        }

        public String getRentProductID() {
            return rentProductID;
        }

        public void setRentProductID(String rentProductID) {
            this.rentProductID = rentProductID;
        }

        public String getTotalReduce() {
            return totalReduce;
        }

        public void setTotalReduce(String totalReduce) {
            this.totalReduce = totalReduce;
        }

        public String getStartDateTime() {
            return startDateTime;
        }

        /**
         * Stores the text unparsed; no ordering against endDateTime is enforced.
         */
        public void setStartDateTime(String startDateTime) {
            this.startDateTime = startDateTime;
        }

        public String getEndDateTime() {
            return endDateTime;
        }

        public void setEndDateTime(String endDateTime) {
            this.endDateTime = endDateTime;
        }

        /**
         * rentDay is a String, so a day count such as "3" must be parsed before arithmetic.
         * Nothing here checks it against startDateTime and endDateTime.
         */
        public String getRentDay() {
            return rentDay;
        }

        public void setRentDay(String rentDay) {
            this.rentDay = rentDay;
        }

        /**
         * Returned as stored; nothing here converts it into a number or fraction.
         */
        public String getDiscountPercent() {
            return discountPercent;
        }

        public void setDiscountPercent(String discountPercent) {
            this.discountPercent = discountPercent;
        }

        @Override
        public String toString() {
            // Prints the string fields from avgPrice onward, leaving out isSelected and
            // avgPriceOfMonth, so two packages that differ only in those produce the same text.
            return "PackageListBean{" +
                    "avgPrice='" + avgPrice + '\'' +
                    ", isRecommend='" + isRecommend + '\'' +
                    ", remark='" + remark + '\'' +
                    ", rentProduct='" + rentProduct + '\'' +
                    ", rentProductID='" + rentProductID + '\'' +
                    ", totalReduce='" + totalReduce + '\'' +
                    ", startDateTime='" + startDateTime + '\'' +
                    ", endDateTime='" + endDateTime + '\'' +
                    ", rentDay='" + rentDay + '\'' +
                    ", coDisdountDesc='" + coDisdountDesc + '\'' +
                    ", customPackageId='" + customPackageId + '\'' +
                    ", discountPercent='" + discountPercent + '\'' +
                    '}';
        }
    }
}
