/*
 * Holds a price-gathering response as beans that Gson maps from JSON: a list of car model levels
 * and a list of car offers, each offer carrying its stores. The offer and store beans implement
 * both Parcelable and Serializable. Their hand-written Parcel code reads fields back in exactly
 * the order it writes them. getCon builds a standalone level from a name alone.
 */
package com.zendalia.qhzc.changyouzu;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CYZCarPriceGatherResp {
    /**
     * Stays null when the response has no such array, because Gson leaves absent fields unset.
     */
    private List<CarModelLevel> carModelLevelList;

    /**
     * Returns the stored list itself, so edits made through it change this response.
     */
    public List<NonSelfCarBean> getList() {
        return list;
    }

    public void setList(List<NonSelfCarBean> list) {
        this.list = list;
    }

    private  List<NonSelfCarBean> list;

    public List<CarModelLevel> getCarModelLevelList() {
        return carModelLevelList;
    }

    public void setCarModelLevelList(List<CarModelLevel> carModelLevelList) {
        this.carModelLevelList = carModelLevelList;
    }

    /**
     * Every field is a package-private string, the floor price included, so no number parsing
     * happens here.
     */
    public static class CarModelLevel {
            String carModelLevel;
            String carModelLevelFloorPrice;
            String carModelLevelName;

        public CarModelLevel(String carModelLevel, String carModelLevelFloorPrice, String carModelLevelName) {
            this.carModelLevel = carModelLevel;
            this.carModelLevelFloorPrice = carModelLevelFloorPrice;
            this.carModelLevelName = carModelLevelName;
        }

        public String getCarModelLevel() {
            return carModelLevel;
        }

        public void setCarModelLevel(String carModelLevel) {
            this.carModelLevel = carModelLevel;
        }

        public String getCarModelLevelFloorPrice() {
            return carModelLevelFloorPrice;
        }

        public void setCarModelLevelFloorPrice(String carModelLevelFloorPrice) {
            this.carModelLevelFloorPrice = carModelLevelFloorPrice;
        }

        public String getCarModelLevelName() {
            return carModelLevelName;
        }

        public void setCarModelLevelName(String carModelLevelName) {
            this.carModelLevelName = carModelLevelName;
        }
    }

    /**
     * Makes a new level on each call with an empty code and floor price; it neither searches
     * carModelLevelList nor adds to it.
     */
    public CarModelLevel getCon(String carModelLevelName) {
        return new CarModelLevel("","",carModelLevelName);
    }

    /**
     * Gson fills it by field name, with two fields renamed. The Parcel constructor and
     * writeToParcel must list the fields in the same order.
     */
    public static class NonSelfCarBean implements Parcelable, Serializable {
        /**
         * Android finds this static field by name to rebuild beans from a Parcel; newArray returns
         * an array of nulls of the requested size.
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
        private String brandId;
        /**
         * A double here, while StoreListBean keeps its own floor price as a string; the adapter
         * formats this value for display.
         */
        private double carDayAvgFloorPrice;
        private String carModel;
        private String carModelAcronym;
        private String carModelLevel;
        /**
         * JSON key energy fills carTypeId and energyDesc fills carTypeText, so these two fields do
         * not match their JSON names.
         */
        @SerializedName("energy")
        private String carTypeId;
        @SerializedName("energyDesc")
        private String carTypeText;
        private String featureName;
        private String fileUrl;
        private String modelName;
        private String parkCity;
        private String purpose;
        private List<String> tpcLabelNames;
        private List<StoreListBean> storeList;

        /**
         * Gson builds beans through the no-arg constructor, so this default remains when the JSON
         * lacks the key. The Parcel constructor overwrites it with whatever value was written,
         * null included.
         */
        private String depositLimitPrice = "100000";

        /**
         * Private, yet Gson can still call it through reflection, which is what keeps the field
         * defaults above in place.
         */
        private NonSelfCarBean() {
        }

        /**
         * Each read takes the next value in the Parcel, which holds no field names, so one read
         * out of place shifts every later field. The second value must stay a readDouble to match
         * writeDouble.
         */
        protected NonSelfCarBean(Parcel in) {
            brandId = in.readString();
            carDayAvgFloorPrice = in.readDouble();
            carModel = in.readString();
            carModelAcronym = in.readString();
            carModelLevel = in.readString();
            carTypeId = in.readString();
            carTypeText = in.readString();
            featureName = in.readString();
            fileUrl = in.readString();
            modelName = in.readString();
            parkCity = in.readString();
            purpose = in.readString();
            // read in the same order as writeToParcel writes
            storeList = in.createTypedArrayList(StoreListBean.CREATOR);
            depositLimitPrice = in.readString();
            // createTypedArrayList and createStringArrayList return null when a null list was
            // written, so storeList and tpcLabelNames can both come back null.
            tpcLabelNames = in.createStringArrayList();



        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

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

        public List<StoreListBean> getStoreList() {
            return storeList;
        }

        public void setStoreList(List<StoreListBean> storeList) {
            this.storeList = storeList;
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
         * storeList prints through StoreListBean.toString, so one call dumps the offer together
         * with all its stores.
         */
        @Override
        public String toString() {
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
                    ", storeList=" + storeList +
                    ", depositLimitPrice=" + depositLimitPrice +
                    '}';
        }

        /**
         * flags is ignored. writeTypedList calls each store's own writeToParcel, and a null list
         * is written as a marker that reads back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(brandId);
            dest.writeDouble(carDayAvgFloorPrice);
            dest.writeString(carModel);
            dest.writeString(carModelAcronym);
            dest.writeString(carModelLevel);
            dest.writeString(carTypeId);
            dest.writeString(carTypeText);
            dest.writeString(featureName);
            dest.writeString(fileUrl);
            dest.writeString(modelName);
            dest.writeString(parkCity);
            dest.writeString(purpose);
            dest.writeTypedList(storeList);
            dest.writeString(depositLimitPrice);
            dest.writeStringList(tpcLabelNames);
        }

        /**
         * Zero declares that the parcel holds no file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Same Parcelable and Serializable form as the offer bean; Java serialization of an offer's
     * storeList needs this too.
     */
    public static class StoreListBean implements Parcelable, Serializable {

        /**
         * Kept only in memory: it is neither written to the Parcel nor printed by toString, so a
         * parcelled copy starts as false.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        private String umOwnerName;
        private String hostCity;
        /**
         * Coordinates travel as two double slots, right after hostCity in the parcel order.
         */
        private double latitude;
        private double longitude;
        private List<String> labelNameList;

        private String carOwnerNo;
        private String pkPriceFlag;

        private String address;
        private String pkPriceDesc;
        private String beyondRange;
        private String takeCarWay;
        private String storeName;
        /**
         * Unlike the offer's double field, this floor price is a string and is never parsed here.
         */
        private String carDayAvgFloorPrice;
        private String abridgeAddress;
        private String hostStore;

        private String cityName;

        /**
         * Rebuilds each store when the offer's Parcel constructor calls createTypedArrayList.
         */
        public static final Creator<StoreListBean> CREATOR = new Creator<StoreListBean>() {
            @Override
            public StoreListBean createFromParcel(Parcel in) {
                return new StoreListBean(in);
            }

            @Override
            public StoreListBean[] newArray(int size) {
                return new StoreListBean[size];
            }
        };

        /**
         * Must mirror writeToParcel field for field. labelNameList is a string list written as a
         * size and then its items in fifth place, and a null list reads back as null.
         */
        protected StoreListBean(Parcel in) {
            umOwnerName = in.readString();
            hostCity = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
            labelNameList = in.createStringArrayList();
            carOwnerNo = in.readString();
            pkPriceFlag = in.readString();
            address = in.readString();
            pkPriceDesc = in.readString();
            beyondRange = in.readString();
            takeCarWay = in.readString();
            storeName = in.readString();
            carDayAvgFloorPrice = in.readString();
            abridgeAddress = in.readString();
            hostStore = in.readString();
            cityName = in.readString();


        }

        /**
         * Writes sixteen values in a fixed order and ignores flags; isSelected is not among them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(umOwnerName);
            dest.writeString(hostCity);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeStringList(labelNameList);
            dest.writeString(carOwnerNo);
            dest.writeString(pkPriceFlag);
            dest.writeString(address);
            dest.writeString(pkPriceDesc);
            dest.writeString(beyondRange);
            dest.writeString(takeCarWay);
            dest.writeString(storeName);
            dest.writeString(carDayAvgFloorPrice);
            dest.writeString(abridgeAddress);
            dest.writeString(hostStore);
            dest.writeString(cityName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings print quoted, while the coordinates and the label list print bare.
         */
        @Override
        public String toString() {
            return "StoreListBean{" +
                    "umOwnerName='" + umOwnerName + '\'' +
                    ", hostCity='" + hostCity + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", labelNameList=" + labelNameList +
                    ", carOwnerNo='" + carOwnerNo + '\'' +
                    ", pkPriceFlag='" + pkPriceFlag + '\'' +
                    ", address='" + address + '\'' +
                    ", pkPriceDesc='" + pkPriceDesc + '\'' +
                    ", beyondRange='" + beyondRange + '\'' +
                    ", takeCarWay='" + takeCarWay + '\'' +
                    ", storeName='" + storeName + '\'' +
                    ", carDayAvgFloorPrice='" + carDayAvgFloorPrice + '\'' +
                    ", abridgeAddress='" + abridgeAddress + '\'' +
                    ", hostStore='" + hostStore + '\'' +
                    ", cityName='" + cityName + '\'' +
                    '}';
        }

        /**
         * The adapter reads this from the first store to fill the cityName parameter of its
         * statistics event.
         */
        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public String getUmOwnerName() {
            return umOwnerName;
        }

        public void setUmOwnerName(String umOwnerName) {
            this.umOwnerName = umOwnerName;
        }

        public String getHostCity() {
            return hostCity;
        }

        public void setHostCity(String hostCity) {
            this.hostCity = hostCity;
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

        public String getCarOwnerNo() {
            return carOwnerNo;
        }

        public void setCarOwnerNo(String carOwnerNo) {
            this.carOwnerNo = carOwnerNo;
        }

        public String getPkPriceFlag() {
            return pkPriceFlag;
        }

        public void setPkPriceFlag(String pkPriceFlag) {
            this.pkPriceFlag = pkPriceFlag;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPkPriceDesc() {
            return pkPriceDesc;
        }

        public void setPkPriceDesc(String pkPriceDesc) {
            this.pkPriceDesc = pkPriceDesc;
        }

        public String getBeyondRange() {
            return beyondRange;
        }

        public void setBeyondRange(String beyondRange) {
            this.beyondRange = beyondRange;
        }

        public String getTakeCarWay() {
            return takeCarWay;
        }

        public void setTakeCarWay(String takeCarWay) {
            this.takeCarWay = takeCarWay;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getCarDayAvgFloorPrice() {
            return carDayAvgFloorPrice;
        }

        public void setCarDayAvgFloorPrice(String carDayAvgFloorPrice) {
            this.carDayAvgFloorPrice = carDayAvgFloorPrice;
        }

        public String getAbridgeAddress() {
            return abridgeAddress;
        }

        public void setAbridgeAddress(String abridgeAddress) {
            this.abridgeAddress = abridgeAddress;
        }

        public String getHostStore() {
            return hostStore;
        }

        public void setHostStore(String hostStore) {
            this.hostStore = hostStore;
        }

        public List<String> getLabelNameList() {
            return labelNameList;
        }

        public void setLabelNameList(List<String> labelNameList) {
            this.labelNameList = labelNameList;
        }


        /**
         * Public no-arg constructor that Gson can use when building stores; every field starts as
         * null, zero or false until it is set.
         */
        public StoreListBean(){}
    }
}
