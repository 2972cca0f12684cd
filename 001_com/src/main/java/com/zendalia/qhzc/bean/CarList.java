/*
 * Holds a car-model list response as serializable data. The outer object keeps a response code and
 * message beside a ModelBean, which wraps a list of ModelListBean entries, and each entry carries
 * a list of PackageListBean rental packages. Every attribute is a String, numbers and flags
 * included, so callers must parse the text before any arithmetic or comparison. The only logic is
 * isManMade, which tests type against "1", plus the toString methods, which print a chosen subset
 * of fields for logging. Accessors store and return references as given, without copying or
 * checking.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable so whole responses can pass through Java serialization. Every nested
 * class repeats this, because serialization walks the full object graph and throws
 * NotSerializableException on the first value that is not serializable. No serialVersionUID is
 * declared, so the runtime derives one from the class shape, and adding or removing a field makes
 * earlier serialized copies unreadable.
 */
public class CarList implements Serializable{

    /**
     * Null until set. Callers reach the entries through getModel().getModelList() and must check
     * both steps for null.
     */
    private ModelBean model;
    /**
     * Kept as text, so compare codes with equals or TextUtils.equals rather than ==, which
     * compares references.
     */
    private String responseCode;
    /**
     * Message text stored as received; it may be null.
     */
    private String responseMsg;

    /**
     * Appends model through ModelBean.toString, which prints the list and therefore every entry's
     * own toString, so one call can produce a very long line.
     */
    @Override
    public String toString() {
        return "CarList{" +
                "model=" + model +
                ", responseCode='" + responseCode + '\'' +
                ", responseMsg='" + responseMsg + '\'' +
                '}';
    }

    public ModelBean getModel() {
        return model;
    }

    /**
     * Assignment keeps the caller's reference, so later changes to that ModelBean show through
     * this response.
     */
    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * Holds the list one level down, matching the nesting of the data; it has no other fields.
     */
    public static class ModelBean implements Serializable{
        /**
         * May be null when the data carries no list. The list object itself must also be
         * serializable at runtime, as ArrayList is.
         */
        private List<ModelListBean> modelList;

        @Override
        public String toString() {
            return "ModelBean{" +
                    "modelList=" + modelList +
                    '}';
        }

        /**
         * Returns the stored list itself, so adding to or removing from the result changes this
         * bean.
         */
        public List<ModelListBean> getModelList() {
            return modelList;
        }

        public void setModelList(List<ModelListBean> modelList) {
            this.modelList = modelList;
        }

        /**
         * One car model entry: descriptive text fields, prices, flags and a list of rental
         * packages.
         */
        public static class ModelListBean implements Serializable{

            /**
             * Price fields such as this one are text: parse them before doing sums, and expect
             * null when a value is absent.
             */
            private String preAuthPrice;// 预授权金额
            private String voiceBoxNum;// 带不带中控彩屏
            private String baseInsurancePrice;// 基础保障费用
            private String driveType;// 前驱？后驱，四驱，
            private String brandId;// 品牌ID
            /**
             * Counts such as this one and seats are text, so "5" and " 5" differ when compared.
             */
            private String carryCapacity;// 载客数量
            private String controlType;// 无钥匙解锁，一键启动
            private String overallDimension;
            private String internalDimension;
            private String domesticImported;// 国产，进口，合资
            private String maxWeight;// 最大载重量
            private String emission;
            private String tireSize;
            private String modelName;// 车型名字
            private String tankCapacity;
            private String carLine;
            private String reverseRadar;
            private String featureName;
            private String engineAirType;
            /**
             * Read by isManMade, where only the exact text "1" counts as a match.
             */
            private String type;
            private String qualityUtilize;
            private String brandName;
            private String seatType;
            /**
             * Kept as text; nothing in this class checks its value.
             */
            private String state;//状态 0正常
            private String clazz;
            private String seats;// 座位数量
            private String wheelbase;
            private String avgLowestPrice;
            private String tires;
            private String streeingMode;
            private String cheapPrice;// 特价车价格
            private String carModel;
            /**
             * Public and without a getter or setter, so code reads and writes it directly; neither
             * toString prints it.
             */
            public String carNo;
            private String cost;
            private String gasConsumption;
            private String gasLabel;
            private String chassisMode;
            private String gearType;
            private String fuelType;// 汽？电？汽+电
            private String tread;
            private String modelLevel;
            private String doorNum;
            private String gasbagNum;
            private String theNewFlag;

            private String skylight;
            private String engineMode;
            private String imageId;
            /**
             * Holds the picture reference as text; nothing in this class loads or checks it.
             */
            private String modelPic;// 图片
            private String setModel;
            private String dvdCd;
            /**
             * Has a getter and setter but is left out of toString.
             */
            private String maxDiscountLabel;

            /**
             * Null when absent. Its PackageListBean entries are serializable, so the whole model
             * entry can be serialized.
             */
            private List<PackageListBean> packageList;

            /**
             * Changing type changes what isManMade returns.
             */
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

            // 特价提车说明
            private String takeCarDesc;

            public String getTakeCarDesc() {
                return takeCarDesc;
            }

            /**
             * Returns true only for exactly "1". Null and "" take the first branch and give false,
             * and values such as " 1", "01" or "1.0" fail TextUtils.equals and also give false.
             */
            public boolean isManMade(){
                if (TextUtils.isEmpty(type)){
                    return false;
                }else {
                    return TextUtils.equals("1",type);
                }
            }
            /**
             * Reads takePhone, which is declared just below; a method body may use a field
             * declared later in the class.
             */
            public String getTakePhone() {
                return takePhone;
            }

            // 提车配送说明，手机号
            private String takePhone;
            /**
             * One rental package offered for a model. It is Serializable because it sits inside
             * packageList.
             */
            public static class PackageListBean implements Serializable{
                /**
                 * Has accessors but is not printed by toString.
                 */
                private String customPackageId;

                public String getCustomPackageId() {
                    return customPackageId;
                }

                public void setCustomPackageId(String customPackageId) {
                    this.customPackageId = customPackageId;
                }

                /**
                 * Prints only the price, recommendation, product and reduction fields.
                 * customPackageId, remark and the three date and day fields are left out of log
                 * output.
                 */
                @Override
                public String toString() {
                    return "PackageListBean{" +
                            "avgPrice='" + avgPrice + '\'' +
                            ", isRecommend='" + isRecommend + '\'' +
                            ", rentProduct='" + rentProduct + '\'' +
                            ", rentProductID='" + rentProductID + '\'' +
                            ", totalReduce='" + totalReduce + '\'' +
                            '}';
                }

                /**
                 * Average price as text. Parse it before comparing, because string order puts
                 * "100" before "99".
                 */
                private String avgPrice;
                /**
                 * A flag kept as text; no code here interprets its values.
                 */
                private String isRecommend;
                private String remark;
                private String rentProduct;
                private String rentProductID;
                private String totalReduce;

                /**
                 * Start, end and day count are separate strings; nothing here parses them or
                 * checks that they agree.
                 */
                private String startDateTime;
                private String endDateTime;
                private String rentDay;

                public String getAvgPrice() {
                    return avgPrice;
                }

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

                /**
                 * An identifier kept as text, so any leading zeros are preserved.
                 */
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

                public void setStartDateTime(String startDateTime) {
                    this.startDateTime = startDateTime;
                }

                public String getEndDateTime() {
                    return endDateTime;
                }

                public void setEndDateTime(String endDateTime) {
                    this.endDateTime = endDateTime;
                }

                public String getRentDay() {
                    return rentDay;
                }

                /**
                 * Stores the day count as given; it is not recomputed from the start and end
                 * fields.
                 */
                public void setRentDay(String rentDay) {
                    this.rentDay = rentDay;
                }
            }


            /**
             * Lists most fields in near-alphabetical order with packageList last, including
             * gpsFlag to yearModel, which are declared below. type, cheapPrice, cheapPriceText,
             * carNo, maxDiscountLabel, takeCarDesc and takePhone do not appear, so logs will not
             * show them.
             */
            @Override
            public String toString() {
                return "ModelListBean{" +
                        "avgLowestPrice='" + avgLowestPrice + '\'' +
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
                        ", packageList=" + packageList +
                        '}';
            }

            /**
             * Declared after toString, which still reads them, because field order in the source
             * does not matter to methods.
             */
            private String gpsFlag;
            private String hotFlag;
            private String roomType;
            private String towWeight;
            private String yearModel;

            /**
             * The accessors from here on return and store values unchanged, with no trimming,
             * validation or defaults, so a getter returns null for any field that was never
             * filled.
             */
            public String getAvgLowestPrice() {
                return avgLowestPrice;
            }

            public void setAvgLowestPrice(String avgLowestPrice) {
                this.avgLowestPrice = avgLowestPrice;
            }

            public String getBaseInsurancePrice() {
                return baseInsurancePrice;
            }

            public void setBaseInsurancePrice(String baseInsurancePrice) {
                this.baseInsurancePrice = baseInsurancePrice;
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

            /**
             * Flags such as gpsFlag and hotFlag are text, and no code here says which values mean
             * on.
             */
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

            /**
             * Returns the raw status text; nothing here maps it to a meaning.
             */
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
             * Returns the live list, so changes made through it change this entry.
             */
            public List<PackageListBean> getPackageList() {
                return packageList;
            }

            /**
             * Keeps the caller's list by reference rather than copying it.
             */
            public void setPackageList(List<PackageListBean> packageList) {
                this.packageList = packageList;
            }

            /**
             * Text like the other prices, so check for null or empty before parsing.
             */
            public String getCheapPrice() {
                return cheapPrice;
            }

            public void setCheapPrice(String cheapPrice) {
                this.cheapPrice = cheapPrice;
            }

            /**
             * Reads cheapPriceText, which is declared after this method.
             */
            public String getCheapPriceText() {
                return cheapPriceText;
            }

            public void setCheapPriceText(String cheapPriceText) {
                this.cheapPriceText = cheapPriceText;
            }

            /**
             * Has a getter and setter but is not printed by toString.
             */
            private String cheapPriceText;
        }
    }
}
