/*
 * Models a response holding a list of non-self-operated cars, each carrying its own list of rental
 * price packages. Both nested bean types implement Parcelable and Serializable so they can be
 * passed between Android components. In each bean, writeToParcel writes fields in exactly the
 * order its Parcel constructor reads them. The car bean nests its package list through
 * writeTypedList and ThirdCarPriceOkgBean.CREATOR. A car bean also derives two values from its own
 * fields: whether its price is above a deposit threshold, and which order manage type its userType
 * maps to.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 非自营车 套餐集合
 */
public class NonSelfCarPriceGatherResp {

    /**
     * Top-level car list; it stays null until setList is called or a deserializer fills it, so an
     * absent list reads as null rather than empty.
     */
    private List<NonSelfCarBean> list;
    public List<NonSelfCarBean> getList() {
        return list;
    }

    public void setList(List<NonSelfCarBean> list) {
        this.list = list;
    }
//===============================实体============================================
//===============================实体============================================
//===============================实体============================================
    public static class NonSelfCarBean implements Parcelable, Serializable {
        // 非自营车特有
        private String carPrice;//车辆价格

        /**
         * Threshold compared against carPrice in isNonSelfCarOver10w. The initializer gives every
         * new instance "100000", and that value holds until a setter call or a parcel read
         * replaces it, which may leave it null or empty.
         */
        private String depositLimitPrice = "100000";// 默认为 10w 的阈值

        /**
         * Parses carPrice and depositLimitPrice as BigDecimal and returns true only when the price
         * is strictly greater. Example: "120000" against "100000" gives compareTo 1, so true;
         * "100000" or "100000.00" gives 0, so false, because compareTo ignores scale. A null or
         * empty string on either side skips the comparison. A non-numeric string throws
         * NumberFormatException inside the try, which is swallowed. Both cases fall through to the
         * final false.
         */
        public boolean isNonSelfCarOver10w() {
            try {
                if (!TextUtils.isEmpty(carPrice) && !TextUtils.isEmpty(depositLimitPrice)) {
                    // BigDecimal compares the decimal strings exactly instead of going through
                    // double rounding.
                    BigDecimal monthAmount = new BigDecimal(carPrice);
                    BigDecimal limitPrice = new BigDecimal(depositLimitPrice);
                    int i = monthAmount.compareTo(limitPrice);//monthAmount > limitPrice ?
                    if (i > 0) {
                        return true;// 价格 > depositLimitPrice
                    }
                }
            } catch (Exception ex) {
            }
            return false;
        }
        public String getCarPrice() {
            return carPrice;
        }

        public void setCarPrice(String carPrice) {
            this.carPrice = carPrice;
        }

        public String getDepositLimitPrice() {
            return depositLimitPrice;
        }

        public void setDepositLimitPrice(String depositLimitPrice) {
            this.depositLimitPrice = depositLimitPrice;
        }

        //品牌id
        private String brandId;
        //车辆型号
        private String carModel;
        //车辆型号缩写
        private String carModelAcronym;
        //车型等级
        private String carModelLevel;
        //车辆id
        private String carNo;
        //距离门店距离
        private double distance;
        //参配信息
        private String featureName;
        //车辆图片地址
        private String fileUrl;
        //纬度
        private double latitude;
        //经度
        private double longitude;
        //门店详细地址
        private String addressDetail;
        //门店简述
        private String addressSimple;
        private String modelName;
        private String orderBy;
        //城市
        private String parkCity;
        //车牌号
        private String plateNo;
        private String purpose;
        //"1" 为非自营车
        private String userType;

        //能源类型
        @SerializedName(value = "energy")
        private String carTypeId;//id
        /**
         * Together with the annotation above, this maps the JSON keys energy and energyDesc onto
         * carTypeId and carTypeText, so renaming these Java fields does not change the wire names.
         */
        @SerializedName(value = "energyDesc")
        private String carTypeText;//描述

        //非自营车套餐列表
        private List<ThirdCarPriceOkgBean> thirdCarPkgList;
        /**
         * No-argument constructor for direct creation; the depositLimitPrice default is already in
         * place when it returns.
         */
        public NonSelfCarBean() { }

        /**
         * Rebuilds a bean from a parcel. The reads must keep the same order and types as
         * writeToParcel, because a parcel stores no field names and one mismatch shifts every
         * later value.
         */
        protected NonSelfCarBean(Parcel in) {
            this.brandId = in.readString();
            this.carModel = in.readString();
            this.carModelAcronym = in.readString();
            this.carModelLevel = in.readString();
            this.carNo = in.readString();
            // distance, latitude and longitude are read with readDouble to match writeDouble;
            // reading any of them as a string would misalign everything after it.
            this.distance = in.readDouble();
            this.featureName = in.readString();
            this.fileUrl = in.readString();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.addressDetail = in.readString();
            this.addressSimple = in.readString();
            this.modelName = in.readString();
            this.orderBy = in.readString();
            this.parkCity = in.readString();
            this.plateNo = in.readString();
            this.purpose = in.readString();
            this.userType = in.readString();
            // Reads the nested package list through ThirdCarPriceOkgBean.CREATOR; a list written
            // as null comes back as null rather than as an empty list.
            this.thirdCarPkgList = in.createTypedArrayList(ThirdCarPriceOkgBean.CREATOR);
            this.carPrice = in.readString();
            // Overwrites the "100000" default with whatever was written, including null.
            this.depositLimitPrice = in.readString();

            // carTypeId and carTypeText come last here, matching the tail of writeToParcel.
            this.carTypeId = in.readString();
            this.carTypeText = in.readString();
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

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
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

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getOrderBy() {
            return orderBy;
        }

        public void setOrderBy(String orderBy) {
            this.orderBy = orderBy;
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

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        /**
         * Maps userType to an order manage type: "1" gives 2, and any other value, including null,
         * gives 1. TextUtils.equals compares null without throwing.
         */
        public int getOrderManageType() {
            if (TextUtils.equals("1", this.userType)) {
                return 2;
            } else {
                return 1;
            }
        }
        public List<ThirdCarPriceOkgBean> getThirdCarPkgList() {
            return thirdCarPkgList;
        }

        public void setThirdCarPkgList(List<ThirdCarPriceOkgBean> thirdCarPkgList) {
            this.thirdCarPkgList = thirdCarPkgList;
        }

        @Override
        public String toString() {
            // Builds a readable dump for logging; the package list is embedded through each
            // ThirdCarPriceOkgBean's own toString.
            return "NonSelfCarBean{" +
                    "brandId='" + brandId + '\'' +
                    ", carModel='" + carModel + '\'' +
                    ", carModelAcronym='" + carModelAcronym + '\'' +
                    ", carModelLevel='" + carModelLevel + '\'' +
                    ", carNo='" + carNo + '\'' +
                    ", distance=" + distance +
                    ", featureName='" + featureName + '\'' +
                    ", fileUrl='" + fileUrl + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", addressDetail='" + addressDetail + '\'' +
                    ", addressSimple='" + addressSimple + '\'' +
                    ", modelName='" + modelName + '\'' +
                    ", orderBy='" + orderBy + '\'' +
                    ", parkCity='" + parkCity + '\'' +
                    ", plateNo='" + plateNo + '\'' +
                    ", purpose='" + purpose + '\'' +
                    ", userType='" + userType + '\'' +
                    ", thirdCarPkgList=" + thirdCarPkgList +
                    ", carPrice='" + carPrice + '\'' +
                    ", depositLimitPrice='" + depositLimitPrice + '\'' +
                    '}';
        }

        /**
         * No file descriptors are written, so the content flags are 0.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fields in the order the Parcel constructor reads them; a new field must be added
         * at the same position in both methods.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.brandId);
            dest.writeString(this.carModel);
            dest.writeString(this.carModelAcronym);
            dest.writeString(this.carModelLevel);
            dest.writeString(this.carNo);
            dest.writeDouble(this.distance);
            dest.writeString(this.featureName);
            dest.writeString(this.fileUrl);
            dest.writeDouble(this.latitude);
            dest.writeDouble(this.longitude);
            dest.writeString(this.addressDetail);
            dest.writeString(this.addressSimple);
            dest.writeString(this.modelName);
            dest.writeString(this.orderBy);
            dest.writeString(this.parkCity);
            dest.writeString(this.plateNo);
            dest.writeString(this.purpose);
            dest.writeString(this.userType);
            // writeTypedList writes each package through its own writeToParcel, so the nested
            // class must keep its own write and read order in step as well.
            dest.writeTypedList(this.thirdCarPkgList);
            dest.writeString(this.carPrice);
            dest.writeString(this.depositLimitPrice);

            dest.writeString(this.carTypeId);
            dest.writeString(this.carTypeText);
        }


        /**
         * Parcelable factory Android uses to recreate beans; createFromParcel delegates to the
         * protected Parcel constructor, and newArray supplies typed arrays.
         */
        public static final Creator<NonSelfCarBean> CREATOR = new Creator<NonSelfCarBean>() {
            @Override
            public NonSelfCarBean createFromParcel(Parcel in) {
                return new NonSelfCarBean(in);
            }

            @Override
            public NonSelfCarBean[] newArray(int size) {
                return new NonSelfCarBean[size];
            }
        };

    }
    //=============非自营车价格实体============================================
//=============非自营车价格实体============================================
//=============非自营车价格实体============================================

    public static class ThirdCarPriceOkgBean implements Parcelable, Serializable {
        /**
         * Raw recommend flag as received; the value "0" marks a recommended package.
         */
        private String isRecommend;// 是否推荐套餐,0-推荐
        /**
         * True only when isRecommend equals "0"; null or any other value gives false. The method
         * shares the field's name, which Java allows because fields and methods live in separate
         * namespaces.
         */
        public boolean isRecommend(){
            return TextUtils.equals(this.isRecommend,"0");
        }

        public String getIsRecommend() {
            return isRecommend;
        }

        public void setIsRecommend(String isRecommend) {
            this.isRecommend = isRecommend;
        }

        /**
         * Start and end times are kept as unparsed strings; nothing in this class reads or checks
         * their format.
         */
        private String startDateTime;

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

        private String  endDateTime;

        //套餐【String 租--多少天】
        private String rentDay; // 天数(String)
        public String getRentDay() {
            return rentDay;
        }
        public void setRentDay(String rentDay) {
            this.rentDay = rentDay;
        }

        //保障
        private String baseInsurancePrice;
        public String getBaseInsurancePrice() {
            return baseInsurancePrice;
        }
        public void setBaseInsurancePrice(String baseInsurancePrice) {
            this.baseInsurancePrice = baseInsurancePrice;
        }
        //车辆日均单价
        private double carDayAvgPrice;
        /**
         * Prices in this bean are doubles that default to 0.0 when not set, while rentDay and
         * baseInsurancePrice stay strings.
         */
        public double getCarDayAvgPrice() {
            return carDayAvgPrice;
        }

        public void setCarDayAvgPrice(double carDayAvgPrice) {
            this.carDayAvgPrice = carDayAvgPrice;
        }

        //车辆型号
        private String  carModelNo;
        public String getCarModelNo() {
            return carModelNo;
        }

        public void setCarModelNo(String carModelNo) {
            this.carModelNo = carModelNo;
        }

        //原日均价格
        private double carOrginAvgPrice;
        public double getCarOrginAvgPrice() {
            return carOrginAvgPrice;
        }

        public void setCarOrginAvgPrice(double carOrginAvgPrice) {
            this.carOrginAvgPrice = carOrginAvgPrice;
        }

        //原总价格
        private double carOrginTotalPrice;
        public double getCarOrginTotalPrice() {
            return carOrginTotalPrice;
        }

        public void setCarOrginTotalPrice(double carOrginTotalPrice) {
            this.carOrginTotalPrice = carOrginTotalPrice;
        }

        //车辆优惠
        private double carSavePrice;
        public double getCarSavePrice() {
            return carSavePrice;
        }

        public void setCarSavePrice(double carSavePrice) {
            this.carSavePrice = carSavePrice;
        }

        //车辆总价格
        private double carTotalPrice;
        public double getCarTotalPrice() {
            return carTotalPrice;
        }

        public void setCarTotalPrice(double carTotalPrice) {
            this.carTotalPrice = carTotalPrice;
        }

        //套餐id
        private String customPackageId;
        public String getCustomPackageId() {
            return customPackageId;
        }

        public void setCustomPackageId(String customPackageId) {
            this.customPackageId = customPackageId;
        }

        //每日剩余免赔
        private double dayFreeAmount;
        public double getDayFreeAmount() {
            return dayFreeAmount;
        }
        public void setDayFreeAmount(double dayFreeAmount) {
            this.dayFreeAmount = dayFreeAmount;
        }
        //首日单价
        private double firstDayPrice;
        public double getFirstDayPrice() {
            return firstDayPrice;
        }

        public void setFirstDayPrice(double firstDayPrice) {
            this.firstDayPrice = firstDayPrice;
        }

        //标签描述
        private String  pkPriceDesc;
        public String getPkPriceDesc() {
            return pkPriceDesc;
        }

        public void setPkPriceDesc(String pkPriceDesc) {
            this.pkPriceDesc = pkPriceDesc;
        }

        // 标签类型
        private String  pkPriceFlag;
        public String getPkPriceFlag() {
            return pkPriceFlag;
        }

        public void setPkPriceFlag(String pkPriceFlag) {
            this.pkPriceFlag = pkPriceFlag;
        }

        //标签名称
        private String  pkPriceName;
        public String getPkPriceName() {
            return pkPriceName;
        }

        public void setPkPriceName(String pkPriceName) {
            this.pkPriceName = pkPriceName;
        }

        @Override
        public String toString() {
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

        @Override
        public int describeContents() {
            return 0;
        }
        /**
         * No-argument constructor for direct creation; all doubles start at 0.0 and all strings at
         * null.
         */
        public ThirdCarPriceOkgBean() { }

        /**
         * Field order here must match the protected Parcel constructor exactly. Doubles and
         * strings use their own write calls, so changing a field's type also requires changing the
         * matching read.
         */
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
         * Reads back in writeToParcel order; it is reached through CREATOR, including when the car
         * bean calls createTypedArrayList.
         */
        protected ThirdCarPriceOkgBean(Parcel in) {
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
         * Factory the car bean passes to createTypedArrayList; it must stay a public static final
         * field named CREATOR for Android's Parcelable lookup.
         */
        public static final Creator<ThirdCarPriceOkgBean> CREATOR = new Creator<ThirdCarPriceOkgBean>() {
            @Override
            public ThirdCarPriceOkgBean createFromParcel(Parcel source) {
                return new ThirdCarPriceOkgBean(source);
            }

            @Override
            public ThirdCarPriceOkgBean[] newArray(int size) {
                return new ThirdCarPriceOkgBean[size];
            }
        };
    }

}
