/*
 * Collects every value of a vehicle-change request: identifiers, brand and model, city, purchase
 * price and date, insurance dates, and five lists of picture entries. Four `isPerfect…` methods
 * each check one form section and report whether its required values are present and its picture
 * lists are long enough. The object implements Parcelable so the whole request, including the
 * nested CarAdjustPicBean lists, can be passed between Android components. `writeToParcel` and the
 * Parcel constructor must keep one shared field order.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

/**
 * description:  车辆信息变更CarAdjust
 */
public class CarAdjustReq implements Parcelable {

    private String carId;
    private String carAdjustNo;
    /**
     * These two fields are declared near the top but go last in the parcel, after modelName.
     * Parcel order follows the write and read methods, not declaration order.
     */
    private String carPrice;
    private String buyCarDateStr;
    /**
     * None of the `isPerfect…` checks look at billList, so an empty or null bill list never blocks
     * completeness.
     */
    private List<CarAdjustPicBean> billList;
    private String brandId;
    private List<CarAdjustPicBean> carList;
    private String carModelId;
    private String cityName;
    private String cityNo;
    private String commercialCompany;
    private String commercialEndDateStr;
    private List<CarAdjustPicBean> commercialList;
    private String commercialStartDateStr;
    /**
     * Dates are kept as plain strings. Nothing here parses them or compares start against end.
     */
    private String compulsoryEndDateStr;
    private List<CarAdjustPicBean> compulsoryList;
    private String compulsoryStartDateStr;

    private String emission;
    private String engineNo;
    private String gasVolume;
    private String identificationNo;

    /**
     * `isPerfectUploadDrivingLicense()` requires at least two entries here.
     */
    private List<CarAdjustPicBean> licenseList;
    private String licenseValidityTimeStr;
    private String plateNo;

    private String brandName;
    private String modelName;

    /**
     * `TextUtils.isEmpty` is true for null or a zero-length string, so all four values must be
     * non-empty. A string of spaces still counts as filled. Example: emission "1.6",
     * identificationNo "", the others set → false.
     */
    public boolean isPerfectBaseInfo() {
        return  !TextUtils.isEmpty(emission) && !TextUtils.isEmpty(identificationNo)
                && !TextUtils.isEmpty(engineNo) && !TextUtils.isEmpty(gasVolume);
    }

    /**
     * Needs a non-null list of at least two pictures plus a validity string. Example: one license
     * photo and a date gives size 1 < 2 → false; two photos and no date → false.
     */
    public boolean isPerfectUploadDrivingLicense() {
        //证件照片和有效期
       return (licenseList != null && licenseList.size() >=2) && !TextUtils.isEmpty(licenseValidityTimeStr);
    }

    /**
     * Both insurance lists need at least one picture, both date pairs must be non-empty, and only
     * the commercial section also needs a company. The `&&` chain stops at the first failure, so a
     * null list never reaches `size()`. Example: compulsory list of 1 with both dates, commercial
     * list of 0 → false.
     */
    public boolean isPerfectUploadInsurance() {
        //保险
        return (compulsoryList != null && compulsoryList.size() >= 1)  &&
                !TextUtils.isEmpty(compulsoryStartDateStr) &&  !TextUtils.isEmpty(compulsoryEndDateStr)  &&
                (commercialList != null && commercialList.size() >= 1)  &&
                !TextUtils.isEmpty(commercialCompany) && !TextUtils.isEmpty(commercialStartDateStr) &&
                !TextUtils.isEmpty(commercialEndDateStr);


    }

    /**
     * The null test runs first, so a missing list yields false instead of a NullPointerException.
     * Four pictures → false; five or more → true.
     */
    public boolean isPerfectCarPics( ) {//车辆照片是否完善
        return (carList != null && carList.size() >= 5);
    }
    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarAdjustNo() {
        return carAdjustNo;
    }

    public void setCarAdjustNo(String carAdjustNo) {
        this.carAdjustNo = carAdjustNo;
    }

    public List<CarAdjustPicBean> getBillList() {
        return billList;
    }

    public void setBillList(List<CarAdjustPicBean> billList) {
        this.billList = billList;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    /**
     * Returns the stored list itself, not a copy. Adding or removing items through it changes what
     * `isPerfectCarPics()` reports.
     */
    public List<CarAdjustPicBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarAdjustPicBean> carList) {
        this.carList = carList;
    }

    public String getCarModelId() {
        return carModelId;
    }

    public void setCarModelId(String carModelId) {
        this.carModelId = carModelId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public String getCommercialCompany() {
        return commercialCompany;
    }

    public void setCommercialCompany(String commercialCompany) {
        this.commercialCompany = commercialCompany;
    }

    public String getCommercialEndDateStr() {
        return commercialEndDateStr;
    }

    public void setCommercialEndDateStr(String commercialEndDateStr) {
        this.commercialEndDateStr = commercialEndDateStr;
    }

    public List<CarAdjustPicBean> getCommercialList() {
        return commercialList;
    }

    public void setCommercialList(List<CarAdjustPicBean> commercialList) {
        this.commercialList = commercialList;
    }

    public String getCommercialStartDateStr() {
        return commercialStartDateStr;
    }

    public void setCommercialStartDateStr(String commercialStartDateStr) {
        this.commercialStartDateStr = commercialStartDateStr;
    }

    public String getCompulsoryEndDateStr() {
        return compulsoryEndDateStr;
    }

    public void setCompulsoryEndDateStr(String compulsoryEndDateStr) {
        this.compulsoryEndDateStr = compulsoryEndDateStr;
    }

    public List<CarAdjustPicBean> getCompulsoryList() {
        return compulsoryList;
    }

    public void setCompulsoryList(List<CarAdjustPicBean> compulsoryList) {
        this.compulsoryList = compulsoryList;
    }

    public String getCompulsoryStartDateStr() {
        return compulsoryStartDateStr;
    }

    public void setCompulsoryStartDateStr(String compulsoryStartDateStr) {
        this.compulsoryStartDateStr = compulsoryStartDateStr;
    }

    public String getEmission() {
        return emission;
    }

    public void setEmission(String emission) {
        this.emission = emission;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public String getGasVolume() {
        return gasVolume;
    }

    public void setGasVolume(String gasVolume) {
        this.gasVolume = gasVolume;
    }

    public String getIdentificationNo() {
        return identificationNo;
    }

    public void setIdentificationNo(String identificationNo) {
        this.identificationNo = identificationNo;
    }

    public List<CarAdjustPicBean> getLicenseList() {
        return licenseList;
    }

    public void setLicenseList(List<CarAdjustPicBean> licenseList) {
        this.licenseList = licenseList;
    }

    public String getLicenseValidityTimeStr() {
        return licenseValidityTimeStr;
    }

    public void setLicenseValidityTimeStr(String licenseValidityTimeStr) {
        this.licenseValidityTimeStr = licenseValidityTimeStr;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Lists print through `List.toString`, which calls `CarAdjustPicBean.toString()` for each
     * element, so picture details appear inline.
     */
    @Override
    public String toString() {
        return "CarAdjustReq{" +
                "carId='" + carId + '\'' +
                ", carAdjustNo='" + carAdjustNo + '\'' +
                ", billList=" + billList +
                ", brandId='" + brandId + '\'' +
                ", carList=" + carList +
                ", carModelId='" + carModelId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cityNo='" + cityNo + '\'' +
                ", commercialCompany='" + commercialCompany + '\'' +
                ", commercialEndDateStr='" + commercialEndDateStr + '\'' +
                ", commercialList=" + commercialList +
                ", commercialStartDateStr='" + commercialStartDateStr + '\'' +
                ", compulsoryEndDateStr='" + compulsoryEndDateStr + '\'' +
                ", compulsoryList=" + compulsoryList +
                ", compulsoryStartDateStr='" + compulsoryStartDateStr + '\'' +
                ", emission='" + emission + '\'' +
                ", engineNo='" + engineNo + '\'' +
                ", gasVolume='" + gasVolume + '\'' +
                ", identificationNo='" + identificationNo + '\'' +
                ", licenseList=" + licenseList +
                ", licenseValidityTimeStr='" + licenseValidityTimeStr + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", brandName='" + brandName + '\'' +
                ", modelName='" + modelName + '\'' +
                '}';
    }

    public CarAdjustReq() {
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence of writes here is the wire format. The Parcel constructor must read the same
     * types in exactly the same order, or every later field receives the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carId);
        dest.writeString(this.carAdjustNo);
        // `writeTypedList` records a null list as a marker that `createTypedArrayList` turns back
        // into null, so null and empty lists survive as distinct values. Elements are written
        // through CarAdjustPicBean's own `writeToParcel`.
        dest.writeTypedList(this.billList);
        dest.writeString(this.brandId);
        dest.writeTypedList(this.carList);
        dest.writeString(this.carModelId);
        dest.writeString(this.cityName);
        dest.writeString(this.cityNo);
        dest.writeString(this.commercialCompany);
        dest.writeString(this.commercialEndDateStr);
        dest.writeTypedList(this.commercialList);
        dest.writeString(this.commercialStartDateStr);
        dest.writeString(this.compulsoryEndDateStr);
        dest.writeTypedList(this.compulsoryList);
        dest.writeString(this.compulsoryStartDateStr);
        dest.writeString(this.emission);
        dest.writeString(this.engineNo);
        dest.writeString(this.gasVolume);
        dest.writeString(this.identificationNo);
        dest.writeTypedList(this.licenseList);
        dest.writeString(this.licenseValidityTimeStr);
        dest.writeString(this.plateNo);
        dest.writeString(this.brandName);
        dest.writeString(this.modelName);
        // carPrice and buyCarDateStr are appended after the original fields. A new field should be
        // added at the same position here and in the constructor.
        dest.writeString(this.carPrice);
        dest.writeString(this.buyCarDateStr);
    }

    public String getCarPrice() {
        return carPrice;
    }

    public void setCarPrice(String carPrice) {
        this.carPrice = carPrice;
    }

    public String getBuyCarDateStr() {
        return buyCarDateStr;
    }

    public void setBuyCarDateStr(String buyCarDateStr) {
        this.buyCarDateStr = buyCarDateStr;
    }

    /**
     * Mirrors `writeToParcel` step for step. Picture lists come back as ArrayList instances built
     * by CarAdjustPicBean.CREATOR, whatever List type was written.
     */
    protected CarAdjustReq(Parcel in) {
        this.carId = in.readString();
        this.carAdjustNo = in.readString();
        this.billList = in.createTypedArrayList(CarAdjustPicBean.CREATOR);
        this.brandId = in.readString();
        this.carList = in.createTypedArrayList(CarAdjustPicBean.CREATOR);
        this.carModelId = in.readString();
        this.cityName = in.readString();
        this.cityNo = in.readString();
        this.commercialCompany = in.readString();
        this.commercialEndDateStr = in.readString();
        this.commercialList = in.createTypedArrayList(CarAdjustPicBean.CREATOR);
        this.commercialStartDateStr = in.readString();
        this.compulsoryEndDateStr = in.readString();
        this.compulsoryList = in.createTypedArrayList(CarAdjustPicBean.CREATOR);
        this.compulsoryStartDateStr = in.readString();
        this.emission = in.readString();
        this.engineNo = in.readString();
        this.gasVolume = in.readString();
        this.identificationNo = in.readString();
        this.licenseList = in.createTypedArrayList(CarAdjustPicBean.CREATOR);
        this.licenseValidityTimeStr = in.readString();
        this.plateNo = in.readString();
        this.brandName = in.readString();
        this.modelName = in.readString();
        this.carPrice = in.readString();
        this.buyCarDateStr = in.readString();
    }

    /**
     * Android needs this static CREATOR to rebuild the request from a Parcel, for example when it
     * is read back out of a Bundle or Intent extra.
     */
    public static final Parcelable.Creator<CarAdjustReq> CREATOR = new Parcelable.Creator<CarAdjustReq>() {
        @Override
        public CarAdjustReq createFromParcel(Parcel source) {
            return new CarAdjustReq(source);
        }

        @Override
        public CarAdjustReq[] newArray(int size) {
            return new CarAdjustReq[size];
        }
    };
}
