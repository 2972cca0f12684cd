/*
 * Holds one car entry for a list: display text, distances, prices, plate number and status, plus
 * optional nested beans for model, park, package, non-self-operated and third-party price data.
 * Most members are plain getters and setters. A few derive their values: isElectricCar compares
 * carTypeId with "4", isProprietary reads a stored "0"/"1" string, and getPackageList creates an
 * empty list on first access. getType returns a fixed 102 for the ItemType interface. Java
 * serialization of an instance also needs every non-null nested object to be serializable.
 */
package qhzc.zendalia.com.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarList;
import qhzc.zendalia.com.model.CarStockResultResp;
import qhzc.zendalia.com.model.EnterpriseBenefitsBean;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherNewResp;
import qhzc.zendalia.com.model.NonSelfCarPriceGatherResp;
import qhzc.zendalia.com.model.ParkBean;
import app.util.ItemType;

/**
 * 车辆列表项
 */

public class CarInfoBean implements Serializable, ItemType {

    /**
     * Type id as a string; isElectricCar tests it against "4", and a null value gives false.
     */
    private String carTypeId;
    private String carTypeText;
    private String carPic;
    // 距离（详细）
    private String distance;
    // 距离（简短）
    private String distanceHandled;

    // 取车点至选中的网点距离
    private String selectPark2TakeCarAddressDistanceHandled;

    private String carModel;
    //自营：0，非自营：1
    private String proprietary;
    private String proprietaryName;
    //非自营是否高优
    private boolean highPriority;
    // 车型名称（型号）
    private String carModelDetail;
    // 车型标签信息
    private List<String> tpcLabelNames;

    private EnterpriseBenefitsBean enterpriseBenefitsBean;
    private String reduce;

    // 车牌号
    private String carPlateNo;
    /**
     * Price as text, with priceHandled holding the discounted form. Neither is parsed here, so
     * formatting is left to the caller.
     */
    private String price;
    //价格优惠后
    private String priceHandled;

    //    车辆当前的状态
    private String carCurrentStatus;
    //车辆状态预警
    private boolean carStatusWarningStatus;

    // 车型信息
    private CarStockResultResp.CarModelBean carModelBean;
    // 车具体点位信息
    private ParkBean parkBean;
    /**
     * Model data from the CarList response, kept alongside carModelBean from CarStockResultResp;
     * the two are set independently.
     */
    private CarList.ModelListBean modelListBean;
    //非自营车辆信息
    private NonSelfCarPriceGatherNewResp.NonSelfCarBean nonSelfCarBean;
    // 二方数据对象信息
    private NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean thirdCarPriceOkgBean;
    // 套餐列表
    private List<CarList.PackageListBean> packageList;
    /**
     * Unlike packageList, this list is not created lazily, so getUmList returns null until it is
     * set.
     */
    private List<NonSelfCarPriceGatherNewResp.UmListBean> umList;

    public List<String> getTpcLabelNames() {
        return tpcLabelNames;
    }

    public void setTpcLabelNames(List<String> tpcLabelNames) {
        this.tpcLabelNames = tpcLabelNames;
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

    /**
     * Uses TextUtils.equals, so a null carTypeId gives false instead of throwing. Only the exact
     * string "4" returns true; "04" would not.
     */
    public boolean isElectricCar() {
        return TextUtils.equals(carTypeId, "4");
    }

    public void setCarTypeText(String carTypeText) {
        this.carTypeText = carTypeText;
    }

    public String getCarPic() {
        return carPic;
    }

    public void setCarPic(String carPic) {
        this.carPic = carPic;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceHandled() {
        return distanceHandled;
    }

    public void setDistanceHandled(String distanceHandled) {
        this.distanceHandled = distanceHandled;
    }

    public String getSelectPark2TakeCarAddressDistanceHandled() {
        return selectPark2TakeCarAddressDistanceHandled;
    }

    public void setSelectPark2TakeCarAddressDistanceHandled(String selectPark2TakeCarAddressDistanceHandled) {
        this.selectPark2TakeCarAddressDistanceHandled = selectPark2TakeCarAddressDistanceHandled;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /**
     * True for anything except exactly "1": "0", null or any other value count as proprietary, so
     * an instance whose setter was never called reports true.
     */
    public boolean isProprietary() {
        return !TextUtils.equals(proprietary, "1");
    }

    /**
     * Stores true as "0" and false as "1", which isProprietary turns back into a boolean.
     */
    public void setProprietary(boolean proprietary) {
        this.proprietary = proprietary ? "0" : "1";
    }

    public boolean isHighPriority() {
        return highPriority;
    }

    public void setHighPriority(boolean highPriority) {
        this.highPriority = highPriority;
    }

    public String getProprietaryName() {
        return proprietaryName;
    }

    public void setProprietaryName(String proprietaryName) {
        this.proprietaryName = proprietaryName;
    }

    public String getCarModelDetail() {
        return carModelDetail;
    }

    public void setCarModelDetail(String carModelDetail) {
        this.carModelDetail = carModelDetail;
    }

    public String getReduce() {
        return reduce;
    }

    public void setReduce(String reduce) {
        this.reduce = reduce;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceHandled() {
        return priceHandled;
    }

    public void setPriceHandled(String priceHandled) {
        this.priceHandled = priceHandled;
    }

    public String getCarCurrentStatus() {
        return carCurrentStatus;
    }

    public void setCarCurrentStatus(String carCurrentStatus) {
        this.carCurrentStatus = carCurrentStatus;
    }

    /**
     * Defaults to false when never set.
     */
    public boolean isCarStatusWarningStatus() {
        return carStatusWarningStatus;
    }

    public void setCarStatusWarningStatus(boolean carStatusWarningStatus) {
        this.carStatusWarningStatus = carStatusWarningStatus;
    }

    public EnterpriseBenefitsBean getEnterpriseBenefitsBean() {
        return enterpriseBenefitsBean;
    }

    public void setEnterpriseBenefitsBean(EnterpriseBenefitsBean enterpriseBenefitsBean) {
        this.enterpriseBenefitsBean = enterpriseBenefitsBean;
    }

    public CarStockResultResp.CarModelBean getCarModelBean() {
        return carModelBean;
    }

    public void setCarModelBean(CarStockResultResp.CarModelBean carModelBean) {
        this.carModelBean = carModelBean;
    }

    public ParkBean getParkBean() {
        return parkBean;
    }

    public void setParkBean(ParkBean parkBean) {
        this.parkBean = parkBean;
    }

    public CarList.ModelListBean getModelListBean() {
        return modelListBean;
    }

    public void setModelListBean(CarList.ModelListBean modelListBean) {
        this.modelListBean = modelListBean;
    }

    /**
     * Creates and stores an empty ArrayList when none is set, so callers can iterate or add
     * without a null check. Items added to the returned list stay in this bean because the same
     * list is kept. After setPackageList(null), the next call creates a fresh empty list.
     */
    public List<CarList.PackageListBean> getPackageList() {
        if (packageList == null) packageList = new ArrayList<>();
        return packageList;
    }

    /**
     * Stores the list that is passed in rather than a copy, so later changes the caller makes to
     * it show up here.
     */
    public void setPackageList(List<CarList.PackageListBean> packageList) {
        this.packageList = packageList;
    }

    public NonSelfCarPriceGatherNewResp.NonSelfCarBean getNonSelfCarBean() {
        return nonSelfCarBean;
    }

    public void setNonSelfCarBean(NonSelfCarPriceGatherNewResp.NonSelfCarBean nonSelfCarBean) {
        this.nonSelfCarBean = nonSelfCarBean;
    }

    public NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean getThirdCarPriceOkgBean() {
        return thirdCarPriceOkgBean;
    }

    public void setThirdCarPriceOkgBean(NonSelfCarPriceGatherResp.ThirdCarPriceOkgBean thirdCarPriceOkgBean) {
        this.thirdCarPriceOkgBean = thirdCarPriceOkgBean;
    }

    public List<NonSelfCarPriceGatherNewResp.UmListBean> getUmList() {
        return umList;
    }

    public void setUmList(List<NonSelfCarPriceGatherNewResp.UmListBean> umList) {
        this.umList = umList;
    }

    /**
     * Returns the constant 102 for every instance, whatever its field values.
     */
    @Override
    public int getType() {
        return 102;
    }
}
