/*
 * Holds one response listing car models from other providers, shaped as a four-level tree: each
 * NonSelfCarBean carries a umList of UmListBean groups, each group carries a dtoList of
 * DtoListBean car entries, and each car entry carries a thirdCarPkgList of ThirdCarPkgListBean
 * price packages. JSON keys map to fields by name, except where @SerializedName renames them.
 * Every nested type is also Parcelable. Its writeToParcel and its Parcel constructor must handle
 * the same fields in the same order, and the nested lists are rebuilt through each child type's
 * CREATOR. The nested types are also Serializable.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *      Desc  : 其他服务商车型聚合列表新版
 * </pre>
 */
public class NonSelfCarPriceGatherNewResp {

    /**
     * Top-level list of car models. It stays null when the response has no list, so callers must
     * check for null before they iterate.
     */
    private List<NonSelfCarBean> list;

    public List<NonSelfCarBean> getList() {
        return list;
    }

    public void setList(List<NonSelfCarBean> list) {
        this.list = list;
    }

    /**
     * One car model in the aggregated list, holding its display fields, its floor price and the
     * groups in umList that offer it. It can travel between Android components as a Parcelable or
     * be stored as a Serializable.
     */
    public static class NonSelfCarBean implements Parcelable, Serializable{
        private String brandId;
        /**
         * Kept as a double here, while UmListBean keeps a field of the same name as a String. Code
         * that compares the two levels has to parse one side. When the key is missing, the value
         * is 0.0.
         */
        private double carDayAvgFloorPrice;
        private String carModel;
        private String carModelAcronym;
        private String carModelLevel;
        /**
         * The JSON key is "energy" but the Java name is carTypeId. If the field is renamed in
         * Java, the annotation keeps it reading the same key. If the annotation is removed, the
         * value will no longer be filled from "energy".
         */
        @SerializedName("energy")
        private String carTypeId;
        /**
         * The JSON key "energyDesc" fills carTypeText, in the same way that "energy" fills
         * carTypeId above.
         */
        @SerializedName("energyDesc")
        private String carTypeText;
        private String featureName;
        private String fileUrl;
        private String modelName;
        private String parkCity;
        private String purpose;
        /**
         * Starts as the string "100000" whenever an instance is built with the no-arg constructor.
         * The default therefore survives when the response omits the key. The Parcel constructor
         * overwrites it with whatever value was written, including null.
         */
        private String depositLimitPrice = "100000";
        /**
         * Plain list of label strings. It is parcelled with writeStringList, so a null list comes
         * back as null and not as an empty list.
         */
        private List<String> tpcLabelNames;

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        /**
         * Returns 0.0, not null, when no price was set, because the field is a primitive double.
         */
        public double getCarDayAvgFloorPrice() {
            return carDayAvgFloorPrice;
        }

        public void setCarDayAvgFloorPrice(double carDayAvgFloorPrice) {
            this.carDayAvgFloorPrice = carDayAvgFloorPrice;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getCarModelAcronym() {
            return carModelAcronym;
        }

        public void setCarModelAcronym(String carModelAcronym) {
            this.carModelAcronym = carModelAcronym;
        }

        public String getCarModelLevel() {
            return carModelLevel;
        }

        public void setCarModelLevel(String carModelLevel) {
            this.carModelLevel = carModelLevel;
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

        public String getFeatureName() {
            return featureName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getParkCity() {
            return parkCity;
        }

        public void setParkCity(String parkCity) {
            this.parkCity = parkCity;
        }

        public String getPurpose() {
            return purpose;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        /**
         * Returns the groups for this model. The backing field umList is declared further down,
         * after the accessors.
         */
        public List<UmListBean> getUmList() {
            return umList;
        }

        public void setUmList(List<UmListBean> umList) {
            this.umList = umList;
        }

        public String getDepositLimitPrice() {
            return depositLimitPrice;
        }

        public void setDepositLimitPrice(String depositLimitPrice) {
            this.depositLimitPrice = depositLimitPrice;
        }

        public List<String> getTpcLabelNames() {
            return tpcLabelNames;
        }

        public void setTpcLabelNames(List<String> tpcLabelNames) {
            this.tpcLabelNames = tpcLabelNames;
        }

        /**
         * List of groups offering this model. writeToParcel writes it between purpose and
         * depositLimitPrice, and the Parcel constructor reads it back at that same position.
         */
        private List<UmListBean> umList;

        @Override
        public String toString() {
            // Debug text only. Its field order differs from the parcel order, so it cannot serve
            // as a guide to the wire layout.
            return "NonSelfCarBean{" +
                    "brandId='" + brandId + '\'' +
                    ", carDayAvgFloorPrice=" + carDayAvgFloorPrice +
                    ", carModel='" + carModel + '\'' +
                    ", carModelAcronym='" + carModelAcronym + '\'' +
                    ", carModelLevel='" + carModelLevel + '\'' +
                    ", carTypeId='" + carTypeId + '\'' +
                    ", carTypeText='" + carTypeText + '\'' +
                    ", featureName='" + featureName + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", modelName='" + modelName + '\'' +
                    ", parkCity='" + parkCity + '\'' +
                    ", purpose='" + purpose + '\'' +
                    ", tpcLabelNames=" + tpcLabelNames +
                    ", umList=" + umList +
                    ", depositLimitPrice=" + depositLimitPrice +
                    '}';
        }

        /**
         * A no-arg constructor is kept beside the Parcel constructor, so callers and JSON mapping
         * can create an empty bean that still gets the depositLimitPrice default.
         */
        public NonSelfCarBean() {
        }

        @Override
        public int describeContents() {
            // Zero means the parcel holds no file descriptors. None of the fields are descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.brandId);
            dest.writeDouble(this.carDayAvgFloorPrice);
            dest.writeString(this.carModel);
            dest.writeString(this.carModelAcronym);
            dest.writeString(this.carModelLevel);
            dest.writeString(this.carTypeId);
            dest.writeString(this.carTypeText);
            dest.writeString(this.featureName);
            dest.writeString(this.fileUrl);
            dest.writeString(this.modelName);
            dest.writeString(this.parkCity);
            dest.writeString(this.purpose);
            // writeTypedList writes each UmListBean through that bean's own writeToParcel. A null
            // list is written as a length of -1, which createTypedArrayList turns back into null.
            dest.writeTypedList(this.umList);
            dest.writeString(this.depositLimitPrice);
            // The string list goes last, so the constructor must also read it last, with
            // createStringArrayList.
            dest.writeStringList(this.tpcLabelNames);
        }

        /**
         * Mirrors writeToParcel step by step, with a string read for each string written and a
         * double read for each double. It is protected, so outside code reaches it through
         * CREATOR.
         */
        protected NonSelfCarBean(Parcel in) {
            this.brandId = in.readString();
            this.carDayAvgFloorPrice = in.readDouble();
            this.carModel = in.readString();
            this.carModelAcronym = in.readString();
            this.carModelLevel = in.readString();
            this.carTypeId = in.readString();
            this.carTypeText = in.readString();
            this.featureName = in.readString();
            this.fileUrl = in.readString();
            this.modelName = in.readString();
            this.parkCity = in.readString();
            this.purpose = in.readString();
            // Rebuilds each group through UmListBean.CREATOR, which also rebuilds that group's
            // dtoList and package lists in turn.
            this.umList = in.createTypedArrayList(UmListBean.CREATOR);
            this.depositLimitPrice = in.readString();
            this.tpcLabelNames = in.createStringArrayList();
        }

        /**
         * Android looks up this public static field named CREATOR to rebuild NonSelfCarBean from a
         * Parcel. If it is renamed or made non-static, unparcelling fails.
         */
        public static final Creator<NonSelfCarBean> CREATOR = new Creator<NonSelfCarBean>() {
            @Override
            public NonSelfCarBean createFromParcel(Parcel source) {
                return new NonSelfCarBean(source);
            }

            @Override
            public NonSelfCarBean[] newArray(int size) {
                // Supplies a typed array of the requested size, with every slot null, for callers
                // that unparcel arrays.
                return new NonSelfCarBean[size];
            }
        };
    }
    /**
     * A group under one car model, holding address, city, owner fields and a price string, plus
     * the car entries in dtoList. It is parcelled in field order like the other beans.
     */
    public static class UmListBean implements Parcelable,Serializable{
        private String addressDetail;
        private String addressSimple;
        /**
         * A String at this level, unlike the double of the same name in NonSelfCarBean. It is
         * written and read with writeString and readString.
         */
        private String carDayAvgFloorPrice;
        private String cityId;
        private List<DtoListBean> dtoList;
        private String umOwnerName;
        private String umOwnerNo;
        /**
         * getOrderManageType reads this value through TextUtils.equals, which accepts null.
         * Exactly "1" gives 2, while null, "0" or any other text gives 1.
         */
        private String userType; // 0 表示星星取车 1 表示全渠道
        private List<String> labelNameList;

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

        public String getCarDayAvgFloorPrice() {
            return carDayAvgFloorPrice;
        }

        public void setCarDayAvgFloorPrice(String carDayAvgFloorPrice) {
            this.carDayAvgFloorPrice = carDayAvgFloorPrice;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public List<DtoListBean> getDtoList() {
            return dtoList;
        }

        public void setDtoList(List<DtoListBean> dtoList) {
            this.dtoList = dtoList;
        }

        public String getUmOwnerName() {
            return umOwnerName;
        }

        public void setUmOwnerName(String umOwnerName) {
            this.umOwnerName = umOwnerName;
        }

        public String getUmOwnerNo() {
            return umOwnerNo;
        }

        public void setUmOwnerNo(String umOwnerNo) {
            this.umOwnerNo = umOwnerNo;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public List<String> getLabelNameList() {
            return labelNameList;
        }

        public void setLabelNameList(List<String> labelNameList) {
            this.labelNameList = labelNameList;
        }

        /**
         * 锁车方式 1星星锁车,2哈啰锁车
         */
        public int getOrderManageType() {
            //用车方式为1的,都是哈啰锁车;其余为星星锁车
            return TextUtils.equals("1",userType) ? 2 : 1;
        }

        @Override
        public String toString() {
            // labelNameList is printed inside quotes even though it is a list, so the output shows
            // the list's own toString wrapped in quotes.
            return "UmListBean{" +
                    "addressDetail='" + addressDetail + '\'' +
                    ", addressSimple='" + addressSimple + '\'' +
                    ", carDayAvgFloorPrice=" + carDayAvgFloorPrice +
                    ", cityId='" + cityId + '\'' +
                    ", dtoList=" + dtoList +
                    ", umOwnerName='" + umOwnerName + '\'' +
                    ", umOwnerNo='" + umOwnerNo + '\'' +
                    ", userType='" + userType + '\'' +
                    ", labelNameList='" + labelNameList + '\'' +
                    '}';
        }

        /**
         * No-arg constructor, used for building an empty group by hand or from JSON.
         */
        public UmListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.addressDetail);
            dest.writeString(this.addressSimple);
            dest.writeString(this.carDayAvgFloorPrice);
            dest.writeString(this.cityId);
            // Each DtoListBean writes itself, including its own thirdCarPkgList, so one call here
            // serializes the whole subtree below this group.
            dest.writeTypedList(this.dtoList);
            dest.writeString(this.umOwnerName);
            dest.writeString(this.umOwnerNo);
            dest.writeString(this.userType);
            dest.writeStringList(this.labelNameList);
        }

        /**
         * Reads back in the exact order of writeToParcel. Swapping any two lines would give fields
         * the wrong values, or a failed read when a list length lands on string data.
         */
        protected UmListBean(Parcel in) {
            this.addressDetail = in.readString();
            this.addressSimple = in.readString();
            this.carDayAvgFloorPrice = in.readString();
            this.cityId = in.readString();
            // DtoListBean is nested inside UmListBean, so its CREATOR is referenced without an
            // outer prefix here.
            this.dtoList = in.createTypedArrayList(DtoListBean.CREATOR);
            this.umOwnerName = in.readString();
            this.umOwnerNo = in.readString();
            this.userType = in.readString();
            this.labelNameList = in.createStringArrayList();
        }

        /**
         * Parcelable entry point for UmListBean. Parents reach it through
         * createTypedArrayList(UmListBean.CREATOR).
         */
        public static final Creator<UmListBean> CREATOR = new Creator<UmListBean>() {
            @Override
            public UmListBean createFromParcel(Parcel source) {
                return new UmListBean(source);
            }

            @Override
            public UmListBean[] newArray(int size) {
                return new UmListBean[size];
            }
        };

        /**
         * One car entry inside a group, with model fields, plate, position, price as text and its
         * rental packages. Like the group, it has its own userType and getOrderManageType.
         */
        public static class DtoListBean implements Parcelable,Serializable{
            private String addressDetail;
            private String addressSimple;
            private String brandId;
            private String carModel;
            private String carModelAcronym;
            private String carModelLevel;
            private String carNo;
            /**
             * Price is kept as text here, while the package prices below are doubles.
             */
            private String carPrice;
            private String cityId;
            /**
             * Same "energy" mapping as in NonSelfCarBean. This level has no energyDesc field.
             */
            @SerializedName("energy")
            private String carTypeId;
            private String featureName;
            private String fileUrl;
            /**
             * Both coordinates are primitive doubles, so a missing position reads as 0.0, 0.0 and
             * not as null.
             */
            private double latitude;
            private double longitude;
            private String modelName;
            private String parkCity;
            private String plateNo;
            private String purpose;
            private String umNo;
            /**
             * Uses the same mapping as the group's userType: getOrderManageType returns 2 only for
             * exactly "1" and returns 1 otherwise. For example, null gives 1.
             */
            private String userType;
            /**
             * Rental packages for this car. The list is parcelled as a typed list, so null is
             * preserved as null.
             */
            private List<ThirdCarPkgListBean> thirdCarPkgList;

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

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }

            public String getCarModel() {
                return carModel;
            }

            public void setCarModel(String carModel) {
                this.carModel = carModel;
            }

            public String getCarModelAcronym() {
                return carModelAcronym;
            }

            public void setCarModelAcronym(String carModelAcronym) {
                this.carModelAcronym = carModelAcronym;
            }

            public String getCarModelLevel() {
                return carModelLevel;
            }

            public void setCarModelLevel(String carModelLevel) {
                this.carModelLevel = carModelLevel;
            }

            public String getCarNo() {
                return carNo;
            }

            public void setCarNo(String carNo) {
                this.carNo = carNo;
            }

            public String getCarPrice() {
                return carPrice;
            }

            public void setCarPrice(String carPrice) {
                this.carPrice = carPrice;
            }

            public String getCityId() {
                return cityId;
            }

            public void setCityId(String cityId) {
                this.cityId = cityId;
            }

            public String getCarTypeId() {
                return carTypeId;
            }

            public void setCarTypeId(String carTypeId) {
                this.carTypeId = carTypeId;
            }

            public String getFeatureName() {
                return featureName;
            }

            public void setFeatureName(String featureName) {
                this.featureName = featureName;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public void setFileUrl(String fileUrl) {
                this.fileUrl = fileUrl;
            }

            public double getLatitude() {
                return latitude;
            }

            public void setLatitude(double latitude) {
                this.latitude = latitude;
            }

            public double getLongitude() {
                return longitude;
            }

            public void setLongitude(double longitude) {
                this.longitude = longitude;
            }

            public String getModelName() {
                return modelName;
            }

            public void setModelName(String modelName) {
                this.modelName = modelName;
            }

            public String getParkCity() {
                return parkCity;
            }

            public void setParkCity(String parkCity) {
                this.parkCity = parkCity;
            }

            public String getPlateNo() {
                return plateNo;
            }

            public void setPlateNo(String plateNo) {
                this.plateNo = plateNo;
            }

            public String getPurpose() {
                return purpose;
            }

            public void setPurpose(String purpose) {
                this.purpose = purpose;
            }

            /**
             * Returns the stored list itself, so changes made by callers show up in this bean.
             */
            public List<ThirdCarPkgListBean> getThirdCarPkgList() {
                return thirdCarPkgList;
            }

            public void setThirdCarPkgList(List<ThirdCarPkgListBean> thirdCarPkgList) {
                this.thirdCarPkgList = thirdCarPkgList;
            }

            public String getUmNo() {
                return umNo;
            }

            public void setUmNo(String umNo) {
                this.umNo = umNo;
            }

            public String getUserType() {
                return userType;
            }

            public void setUserType(String userType) {
                this.userType = userType;
            }

            /**
             * 锁车方式 1星星锁车,2哈啰锁车
             */
            public int getOrderManageType() {
                //用车方式为1的,都是哈啰锁车;其余为星星锁车
                return TextUtils.equals("1",userType) ? 2 : 1;
            }

            @Override
            public String toString() {
                // Debug text listing every field of the car entry. It is not used for parcelling.
                return "DtoListBean{" +
                        "addressDetail='" + addressDetail + '\'' +
                        ", addressSimple='" + addressSimple + '\'' +
                        ", brandId='" + brandId + '\'' +
                        ", carModel='" + carModel + '\'' +
                        ", carModelAcronym='" + carModelAcronym + '\'' +
                        ", carModelLevel='" + carModelLevel + '\'' +
                        ", carNo='" + carNo + '\'' +
                        ", carPrice='" + carPrice + '\'' +
                        ", cityId='" + cityId + '\'' +
                        ", carTypeId='" + carTypeId + '\'' +
                        ", featureName='" + featureName + '\'' +
                        ", fileUrl='" + fileUrl + '\'' +
                        ", latitude=" + latitude +
                        ", longitude=" + longitude +
                        ", modelName='" + modelName + '\'' +
                        ", parkCity='" + parkCity + '\'' +
                        ", plateNo='" + plateNo + '\'' +
                        ", purpose='" + purpose + '\'' +
                        ", thirdCarPkgList=" + thirdCarPkgList +
                        ", umNo='" + umNo + '\'' +
                        ", userType='" + userType + '\'' +
                        '}';
            }

            /**
             * No-arg constructor, used for building an empty car entry by hand or from JSON.
             */
            public DtoListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.addressDetail);
                dest.writeString(this.addressSimple);
                dest.writeString(this.brandId);
                dest.writeString(this.carModel);
                dest.writeString(this.carModelAcronym);
                dest.writeString(this.carModelLevel);
                dest.writeString(this.carNo);
                dest.writeString(this.carPrice);
                dest.writeString(this.cityId);
                dest.writeString(this.carTypeId);
                dest.writeString(this.featureName);
                dest.writeString(this.fileUrl);
                dest.writeDouble(this.latitude);
                dest.writeDouble(this.longitude);
                dest.writeString(this.modelName);
                dest.writeString(this.parkCity);
                dest.writeString(this.plateNo);
                dest.writeString(this.purpose);
                // Each ThirdCarPkgListBean is written through its own writeToParcel. A null list
                // is written as length -1.
                dest.writeTypedList(this.thirdCarPkgList);
                dest.writeString(this.umNo);
                dest.writeString(this.userType);
            }

            /**
             * Step-by-step mirror of writeToParcel. The two readDouble calls must stay where the
             * two writeDouble calls are.
             */
            protected DtoListBean(Parcel in) {
                this.addressDetail = in.readString();
                this.addressSimple = in.readString();
                this.brandId = in.readString();
                this.carModel = in.readString();
                this.carModelAcronym = in.readString();
                this.carModelLevel = in.readString();
                this.carNo = in.readString();
                this.carPrice = in.readString();
                this.cityId = in.readString();
                this.carTypeId = in.readString();
                this.featureName = in.readString();
                this.fileUrl = in.readString();
                this.latitude = in.readDouble();
                this.longitude = in.readDouble();
                this.modelName = in.readString();
                this.parkCity = in.readString();
                this.plateNo = in.readString();
                this.purpose = in.readString();
                // Rebuilds the package list through ThirdCarPkgListBean.CREATOR, which returns
                // null if a null list was written.
                this.thirdCarPkgList = in.createTypedArrayList(ThirdCarPkgListBean.CREATOR);
                this.umNo = in.readString();
                this.userType = in.readString();
            }

            /**
             * Parcelable entry point for DtoListBean, used by UmListBean when it reads its
             * dtoList.
             */
            public static final Creator<DtoListBean> CREATOR = new Creator<DtoListBean>() {
                @Override
                public DtoListBean createFromParcel(Parcel source) {
                    return new DtoListBean(source);
                }

                @Override
                public DtoListBean[] newArray(int size) {
                    return new DtoListBean[size];
                }
            };
        }

        /**
         * One rental package for a car, holding a rental window, day count and several price
         * figures. Most money fields are doubles, and baseInsurancePrice is text.
         */
        public static class ThirdCarPkgListBean implements Parcelable,Serializable{
            /**
             * The field shares its name with the boolean method isRecommend(). getIsRecommend
             * returns the raw text, while isRecommend() interprets it.
             */
            private String isRecommend;// 0推荐
            /**
             * The rental window and day count are kept as raw strings. They are not parsed
             * anywhere in this class.
             */
            private String startDateTime;
            private String endDateTime;
            private String rentDay;
            private String baseInsurancePrice;
            /**
             * Money values are primitive doubles, so any that are missing read as 0.0. Parcelling
             * them as doubles keeps their exact bit values.
             */
            private double carDayAvgPrice;
            private String carModelNo;
            private double carOrginAvgPrice;
            private double carOrginTotalPrice;
            private double carSavePrice;
            private double carTotalPrice;
            private String customPackageId;
            private double dayFreeAmount;
            private double firstDayPrice;
            private String pkPriceDesc;
            private String pkPriceFlag;
            private String pkPriceName;

            /**
             * True only when the raw value is exactly "0". For example, "0" gives true, while "1",
             * "" or null give false. TextUtils.equals accepts null.
             */
            public boolean isRecommend() {
                return TextUtils.equals(isRecommend,"0");
            }

            public String getIsRecommend() {
                return isRecommend;
            }

            /**
             * The parameter is named recommend, so the assignment without this. still targets the
             * field isRecommend.
             */
            public void setIsRecommend(String recommend) {
                isRecommend = recommend;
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

            public void setRentDay(String rentDay) {
                this.rentDay = rentDay;
            }

            public String getBaseInsurancePrice() {
                return baseInsurancePrice;
            }

            public void setBaseInsurancePrice(String baseInsurancePrice) {
                this.baseInsurancePrice = baseInsurancePrice;
            }

            public double getCarDayAvgPrice() {
                return carDayAvgPrice;
            }

            public void setCarDayAvgPrice(double carDayAvgPrice) {
                this.carDayAvgPrice = carDayAvgPrice;
            }

            public String getCarModelNo() {
                return carModelNo;
            }

            public void setCarModelNo(String carModelNo) {
                this.carModelNo = carModelNo;
            }

            public double getCarOrginAvgPrice() {
                return carOrginAvgPrice;
            }

            public void setCarOrginAvgPrice(double carOrginAvgPrice) {
                this.carOrginAvgPrice = carOrginAvgPrice;
            }

            public double getCarOrginTotalPrice() {
                return carOrginTotalPrice;
            }

            public void setCarOrginTotalPrice(double carOrginTotalPrice) {
                this.carOrginTotalPrice = carOrginTotalPrice;
            }

            public double getCarSavePrice() {
                return carSavePrice;
            }

            public void setCarSavePrice(double carSavePrice) {
                this.carSavePrice = carSavePrice;
            }

            public double getCarTotalPrice() {
                return carTotalPrice;
            }

            public void setCarTotalPrice(double carTotalPrice) {
                this.carTotalPrice = carTotalPrice;
            }

            public String getCustomPackageId() {
                return customPackageId;
            }

            public void setCustomPackageId(String customPackageId) {
                this.customPackageId = customPackageId;
            }

            public double getDayFreeAmount() {
                return dayFreeAmount;
            }

            public void setDayFreeAmount(double dayFreeAmount) {
                this.dayFreeAmount = dayFreeAmount;
            }

            public double getFirstDayPrice() {
                return firstDayPrice;
            }

            public void setFirstDayPrice(double firstDayPrice) {
                this.firstDayPrice = firstDayPrice;
            }

            public String getPkPriceDesc() {
                return pkPriceDesc;
            }

            public void setPkPriceDesc(String pkPriceDesc) {
                this.pkPriceDesc = pkPriceDesc;
            }

            public String getPkPriceFlag() {
                return pkPriceFlag;
            }

            public void setPkPriceFlag(String pkPriceFlag) {
                this.pkPriceFlag = pkPriceFlag;
            }

            public String getPkPriceName() {
                return pkPriceName;
            }

            public void setPkPriceName(String pkPriceName) {
                this.pkPriceName = pkPriceName;
            }

            @Override
            public String toString() {
                // Prints only the price-related fields. isRecommend, startDateTime, endDateTime
                // and rentDay do not appear in this text.
                return "ThirdCarPriceOkgBean{" +
                        "baseInsurancePrice='" + baseInsurancePrice + '\'' +
                        ", carDayAvgPrice=" + carDayAvgPrice +
                        ", carModelNo='" + carModelNo + '\'' +
                        ", carOrginAvgPrice=" + carOrginAvgPrice +
                        ", carOrginTotalPrice=" + carOrginTotalPrice +
                        ", carSavePrice=" + carSavePrice +
                        ", carTotalPrice=" + carTotalPrice +
                        ", customPackageId='" + customPackageId + '\'' +
                        ", dayFreeAmount=" + dayFreeAmount +
                        ", firstDayPrice=" + firstDayPrice +
                        ", pkPriceDesc='" + pkPriceDesc + '\'' +
                        ", pkPriceFlag='" + pkPriceFlag + '\'' +
                        ", pkPriceName='" + pkPriceName + '\'' +
                        '}';
            }

            /**
             * No-arg constructor, used for building an empty package by hand or from JSON.
             */
            public ThirdCarPkgListBean() {
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.isRecommend);
                dest.writeString(this.startDateTime);
                dest.writeString(this.endDateTime);
                dest.writeString(this.rentDay);
                dest.writeString(this.baseInsurancePrice);
                dest.writeDouble(this.carDayAvgPrice);
                dest.writeString(this.carModelNo);
                dest.writeDouble(this.carOrginAvgPrice);
                dest.writeDouble(this.carOrginTotalPrice);
                dest.writeDouble(this.carSavePrice);
                dest.writeDouble(this.carTotalPrice);
                dest.writeString(this.customPackageId);
                dest.writeDouble(this.dayFreeAmount);
                dest.writeDouble(this.firstDayPrice);
                dest.writeString(this.pkPriceDesc);
                dest.writeString(this.pkPriceFlag);
                dest.writeString(this.pkPriceName);
            }

            /**
             * Reads the seventeen values in the same order as writeToParcel. For example, the
             * sixth value is carDayAvgPrice read as a double.
             */
            protected ThirdCarPkgListBean(Parcel in) {
                this.isRecommend = in.readString();
                this.startDateTime = in.readString();
                this.endDateTime = in.readString();
                this.rentDay = in.readString();
                this.baseInsurancePrice = in.readString();
                this.carDayAvgPrice = in.readDouble();
                this.carModelNo = in.readString();
                this.carOrginAvgPrice = in.readDouble();
                this.carOrginTotalPrice = in.readDouble();
                this.carSavePrice = in.readDouble();
                this.carTotalPrice = in.readDouble();
                this.customPackageId = in.readString();
                this.dayFreeAmount = in.readDouble();
                this.firstDayPrice = in.readDouble();
                this.pkPriceDesc = in.readString();
                this.pkPriceFlag = in.readString();
                this.pkPriceName = in.readString();
            }

            /**
             * Parcelable entry point for ThirdCarPkgListBean, used by DtoListBean to rebuild its
             * thirdCarPkgList.
             */
            public static final Creator<ThirdCarPkgListBean> CREATOR = new Creator<ThirdCarPkgListBean>() {
                @Override
                public ThirdCarPkgListBean createFromParcel(Parcel source) {
                    return new ThirdCarPkgListBean(source);
                }

                @Override
                public ThirdCarPkgListBean[] newArray(int size) {
                    return new ThirdCarPkgListBean[size];
                }
            };
        }
    }
}
