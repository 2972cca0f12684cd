/*
 * Carries times, a store, two cities, car details and order, coupon and package identifiers
 * between Android components as a Parcelable. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, so any field added or moved must change in both places at the
 * same position. Two helpers turn raw string codes into boolean flags.
 */
package com.zendalia.qhzc.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.Parkmodel;
import qhzc.zendalia.com.model.Promotion;

/**
 * 置换订单确认
 */

public class ChangeOrderConfirmedReq implements Parcelable {

    public String outTime;
    public String inTime;
    public String rentDay;
    public Parkmodel outStore;
    public OpenedCityBean outCity;
    public OpenedCityBean inCity;
    public String carPic;
    public String carName;
    public String carInfo;
    public String carModle;
    public String carManageType;
    public String businessType;
    public String orderManageType;
    public String orderNo;
    public String orderRelationType;
    public String newCouponId;
    public String customPackageId;
    public Promotion promotionInfo;
    public String rentProduct;
    /**
     * Starts as an empty list, but the Parcel constructor replaces it with the list read from the
     * parcel.
     */
    public List<String> optionalCodeList = new ArrayList<>();

    /**
     * True only when orderRelationType is exactly "1"; TextUtils.equals returns false for null, so
     * an unset value gives false.
     */
    public boolean isSelectEnterprise() {
        return TextUtils.equals(orderRelationType, "1");
    }


    public String energy;

    public String energyDesc;

    /**
     * Same test against energy: "4" gives true, while null or any other string gives false.
     */
    public boolean isElectricCar() {
        return TextUtils.equals(energy, "4");
    }


    public ChangeOrderConfirmedReq() {
    }

    /**
     * Reads the 22 values in the order writeToParcel wrote them: three strings, three Parcelables,
     * eleven strings, a Promotion, a string, a string list, then energy and energyDesc; one
     * mismatch shifts every later read.
     */
    protected ChangeOrderConfirmedReq(Parcel in) {
        outTime = in.readString();
        inTime = in.readString();
        rentDay = in.readString();
        // Each Parcelable is read with its own class's loader so the nested object can be rebuilt.
        outStore = in.readParcelable(Parkmodel.class.getClassLoader());
        outCity = in.readParcelable(OpenedCityBean.class.getClassLoader());
        inCity = in.readParcelable(OpenedCityBean.class.getClassLoader());
        carPic = in.readString();
        carName = in.readString();
        carInfo = in.readString();
        carModle = in.readString();
        carManageType = in.readString();
        businessType = in.readString();
        orderManageType = in.readString();
        orderNo = in.readString();
        orderRelationType = in.readString();
        newCouponId = in.readString();
        customPackageId = in.readString();
        promotionInfo = in.readParcelable(Promotion.class.getClassLoader());
        rentProduct = in.readString();
        optionalCodeList = in.createStringArrayList();
        energy = in.readString();
        energyDesc =  in.readString();
    }

    /**
     * Lets Parcel rebuild instances through the protected constructor and create typed arrays of a
     * given size.
     */
    public static final Creator<ChangeOrderConfirmedReq> CREATOR = new Creator<ChangeOrderConfirmedReq>() {
        @Override
        public ChangeOrderConfirmedReq createFromParcel(Parcel in) {
            return new ChangeOrderConfirmedReq(in);
        }

        @Override
        public ChangeOrderConfirmedReq[] newArray(int size) {
            return new ChangeOrderConfirmedReq[size];
        }
    };

    /**
     * The flags received here are passed on unchanged to each nested Parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(outTime);
        dest.writeString(inTime);
        dest.writeString(rentDay);
        dest.writeParcelable(outStore, flags);
        dest.writeParcelable(outCity, flags);
        dest.writeParcelable(inCity, flags);
        dest.writeString(carPic);
        dest.writeString(carName);
        dest.writeString(carInfo);
        dest.writeString(carModle);
        dest.writeString(carManageType);
        dest.writeString(businessType);
        dest.writeString(orderManageType);
        dest.writeString(orderNo);
        dest.writeString(orderRelationType);
        dest.writeString(newCouponId);
        dest.writeString(customPackageId);
        dest.writeParcelable(promotionInfo, flags);
        dest.writeString(rentProduct);
        dest.writeStringList(optionalCodeList);
        dest.writeString(energy);
        dest.writeString(energyDesc);
    }

    /**
     * 0 means no contents need special handling such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
