/*
 * Carries a car search and booking selection: pick-up and return cities, stations, times, rental
 * days, coordinates, addresses and a chosen car. These sit in public String fields, a few object
 * and list fields, and mostly matching getter/setter pairs. It implements Serializable, so Java
 * serialization also writes carBean and each element of the two parent lists. Those types must
 * therefore be Serializable too, or writing throws NotSerializableException. Nothing validates
 * formats such as times or coordinates, which are all held as Strings.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;

public class SelectCarBean implements Serializable {

    /**
     * Static, so it is not part of the serialized state; getTAG returns it.
     */
    private final static String TAG = "SelectCarBean";
    public String fromCityName, fromCityId, fromTime;//城市名称/城市id/取车时间
    public String pickType, rentDay, returnType;//取车方式/租车天数/还车方式
    public String toCityId, toTime, toDeptNo, fromDeptNo;//还车城市ID/还车时间/还车站点/取车站点
    /**
     * Coordinates are kept as strings, so callers parse them before any arithmetic; the spellings
     * Lating and longtitue are part of the accessor names and are used as they stand.
     */
    public String startLating, startlongtitue, startDetailAddressName, startAddressName;//经纬度，详细地址名称，城市辖区名称
    public String endLating, endlongtitue, endDetailAddressName, endAddressName;
    public String startscopeId, endscopeId;

    /**
     * selectCityLat is declared further down with the later fields; this pair and the one below
     * only read and write it.
     */
    public String getSelectCityLat() {
        return selectCityLat;
    }

    public void setSelectCityLat(String selectCityLat) {
        this.selectCityLat = selectCityLat;
    }

    public String getSelectCityLon() {
        return selectCityLon;
    }

    public void setSelectCityLon(String selectCityLon) {
        this.selectCityLon = selectCityLon;
    }

    /**
     * Builds a debug string covering every instance field, formatting carBean and the two lists
     * through their own toString and printing null fields as "null". equals and hashCode are not
     * overridden, so they stay the Object defaults.
     */
    @Override
    public String toString() {
        return "SelectCarBean{" +
                "fromCityId='" + fromCityId + '\'' +
                ", fromTime='" + fromTime + '\'' +
                ", pickType='" + pickType + '\'' +
                ", rentDay='" + rentDay + '\'' +
                ", returnType='" + returnType + '\'' +
                ", toCityId='" + toCityId + '\'' +
                ", toTime='" + toTime + '\'' +
                ", toDeptNo='" + toDeptNo + '\'' +
                ", fromDeptNo='" + fromDeptNo + '\'' +
                ", startLating='" + startLating + '\'' +
                ", startlongtitue='" + startlongtitue + '\'' +
                ", startDetailAddressName='" + startDetailAddressName + '\'' +
                ", startAddressName='" + startAddressName + '\'' +
                ", endLating='" + endLating + '\'' +
                ", endlongtitue='" + endlongtitue + '\'' +
                ", endDetailAddressName='" + endDetailAddressName + '\'' +
                ", endAddressName='" + endAddressName + '\'' +
                ", startscopeId='" + startscopeId + '\'' +
                ", endscopeId='" + endscopeId + '\'' +
                ", fromCityName='" + fromCityName + '\'' +
                ", toCityName='" + toCityName + '\'' +
                ", fromDeptName='" + fromDeptName + '\'' +
                ", toDeptName='" + toDeptName + '\'' +
                ", carBean=" + carBean +
                ", customPackageId='" + customPackageId + '\'' +
                ", selectCityLat='" + selectCityLat + '\'' +
                ", selectCityLon='" + selectCityLon + '\'' +
                ", caroutAddressShort='" + caroutAddressShort + '\'' +
                ", carOwnerAddress='" + carOwnerAddress + '\'' +
                ", carOwnerCaroutLongitude='" + carOwnerCaroutLongitude + '\'' +
                ", carOwnerCaroutLatitude='" + carOwnerCaroutLatitude + '\'' +
                ", toParentList=" + toParentList +
                ", endParentList=" + endParentList +
                '}';
    }

    public String getFromCityName() {
        return fromCityName;
    }

    public void setFromCityName(String fromCityName) {
        this.fromCityName = fromCityName;
    }

    /**
     * These three fields have no accessors, so they are read and written directly as public
     * fields.
     */
    public String toCityName;

    public String fromDeptName;

    public String toDeptName;

    public String getFromCityId() {
        return fromCityId;
    }

    public void setFromCityId(String fromCityId) {
        this.fromCityId = fromCityId;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getPickType() {
        return pickType;
    }

    public void setPickType(String pickType) {
        this.pickType = pickType;
    }

    public String getRentDay() {
        return rentDay;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public String getReturnType() {
        return returnType;
    }

    public void setReturnType(String returnType) {
        this.returnType = returnType;
    }

    public String getToCityId() {
        return toCityId;
    }

    public void setToCityId(String toCityId) {
        this.toCityId = toCityId;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getToDeptNo() {
        return toDeptNo;
    }

    public void setToDeptNo(String toDeptNo) {
        this.toDeptNo = toDeptNo;
    }

    public String getFromDeptNo() {
        return fromDeptNo;
    }

    public void setFromDeptNo(String fromDeptNo) {
        this.fromDeptNo = fromDeptNo;
    }

    public String getStartLating() {
        return startLating;
    }

    public void setStartLating(String startLating) {
        this.startLating = startLating;
    }

    public String getStartlongtitue() {
        return startlongtitue;
    }

    public void setStartlongtitue(String startlongtitue) {
        this.startlongtitue = startlongtitue;
    }

    public String getStartDetailAddressName() {
        return startDetailAddressName;
    }

    public void setStartDetailAddressName(String startDetailAddressName) {
        this.startDetailAddressName = startDetailAddressName;
    }

    public String getEndLating() {
        return endLating;
    }

    public void setEndLating(String endLating) {
        this.endLating = endLating;
    }

    public String getEndlongtitue() {
        return endlongtitue;
    }

    public void setEndlongtitue(String endlongtitue) {
        this.endlongtitue = endlongtitue;
    }

    public String getEndDetailAddressName() {
        return endDetailAddressName;
    }

    public void setEndDetailAddressName(String endDetailAddressName) {
        this.endDetailAddressName = endDetailAddressName;
    }

    public String getStartscopeId() {
        return startscopeId;
    }

    public void setStartscopeId(String startscopeId) {
        this.startscopeId = startscopeId;
    }

    public String getEndscopeId() {
        return endscopeId;
    }

    public void setEndscopeId(String endscopeId) {
        this.endscopeId = endscopeId;
    }

    /**
     * Leaves every field null; values are filled in through setters or direct field writes.
     */
    public SelectCarBean() {

    }

    /**
     * Sets only the two times and the rental day; everything else stays null, so new
     * SelectCarBean(a, b, "3") has a null fromCityId until it is set.
     */
    public SelectCarBean(String fromTime, String toTime, String rentDay) {
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.rentDay = rentDay;
    }

    /**
     * Static accessor for the constant tag; it does not vary per instance.
     */
    public static String getTAG() {
        return TAG;
    }

    /**
     * Takes no part in the route fields, but it is still included in serialization and toString.
     */
    public CarBean carBean;//该字段只用来传递车辆信息
    public String customPackageId;
    public String selectCityLat;
    public String selectCityLon;
    public String caroutAddressShort;
    public String carOwnerAddress;
    public String carOwnerCaroutLongitude;
    public String carOwnerCaroutLatitude;
    /**
     * Both lists use the same nested ParentListBean type and are serialized element by element
     * with this bean.
     */
    public List<CityGroupModel.ModelBean.DistrictListBean.DeptListBean.ParentListBean> toParentList;
    public List<CityGroupModel.ModelBean.DistrictListBean.DeptListBean.ParentListBean> endParentList;

}
