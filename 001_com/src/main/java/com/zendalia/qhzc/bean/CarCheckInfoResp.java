/*
 * Response model for a car check. It carries colour, id, model name, status strings, gas and
 * mileage, plus two lists: one of item images and one of per-item surface damage counts. The
 * nested item types implement Serializable while the outer class does not. As a result, individual
 * items can go through Java serialization but the whole response cannot. Every value is a raw
 * string and is not parsed here.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 汽车信息
 */
public class CarCheckInfoResp {

    private String carColor;
    private String carId;
    /**
     * carItemStatus, fixItemStatus and isExists are passed through as text, so callers compare
     * string values rather than booleans or numbers.
     */
    private String carItemStatus;
    private String carModelName;
    private String fixItemStatus;
    /**
     * gas and mileage stay strings; a caller doing arithmetic must parse them and handle null or
     * non-numeric text.
     */
    private String gas;
    private String isExists;
    private String mileage;
    private String umImageUrl;
    /**
     * Either list is null when the body omits it. The getters return the field itself, so callers
     * must null-check, and changes made through a returned list change this object.
     */
    private List<CarImageListBean> carImageList;
    private List<CarSurfaceListBean> carSurfaceList;

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarItemStatus() {
        return carItemStatus;
    }

    public void setCarItemStatus(String carItemStatus) {
        this.carItemStatus = carItemStatus;
    }


    public String getCarModelName() {
        return carModelName;
    }

    public void setCarModelName(String carModelName) {
        this.carModelName = carModelName;
    }

    public String getFixItemStatus() {
        return fixItemStatus;
    }

    public void setFixItemStatus(String fixItemStatus) {
        this.fixItemStatus = fixItemStatus;
    }

    public String getGas() {
        return gas;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public String getIsExists() {
        return isExists;
    }

    public void setIsExists(String isExists) {
        this.isExists = isExists;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getUmImageUrl() {
        return umImageUrl;
    }

    public void setUmImageUrl(String umImageUrl) {
        this.umImageUrl = umImageUrl;
    }

    /**
     * Returns the stored list directly, not a copy.
     */
    public List<CarImageListBean> getCarImageList() {
        return carImageList;
    }

    public void setCarImageList(List<CarImageListBean> carImageList) {
        this.carImageList = carImageList;
    }

    public List<CarSurfaceListBean> getCarSurfaceList() {
        return carSurfaceList;
    }

    public void setCarSurfaceList(List<CarSurfaceListBean> carSurfaceList) {
        this.carSurfaceList = carSurfaceList;
    }

    /**
     * Image entry holding a URL, an item index kept as text, and a remark.
     */
    public static class CarImageListBean implements Serializable {

        private String imageUrl;
        private String itemIndex;
        private String remark;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(String itemIndex) {
            this.itemIndex = itemIndex;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Surface entry with an image, an item index, and bruise, cast, crack, nick and sunken counts,
     * all held as strings. A missing count stays null rather than becoming zero, so summing counts
     * requires parsing each one and deciding what null means.
     */
    public static class CarSurfaceListBean implements Serializable {

        private String bruiseNum;
        private String castNum;
        private String crackNum;
        private String imageUrl;
        private String itemIndex;
        private String nickNum;
        private String sunkenNum;

        public String getBruiseNum() {
            return bruiseNum;
        }

        public void setBruiseNum(String bruiseNum) {
            this.bruiseNum = bruiseNum;
        }

        public String getCastNum() {
            return castNum;
        }

        public void setCastNum(String castNum) {
            this.castNum = castNum;
        }

        public String getCrackNum() {
            return crackNum;
        }

        public void setCrackNum(String crackNum) {
            this.crackNum = crackNum;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getItemIndex() {
            return itemIndex;
        }

        public void setItemIndex(String itemIndex) {
            this.itemIndex = itemIndex;
        }

        public String getNickNum() {
            return nickNum;
        }

        public void setNickNum(String nickNum) {
            this.nickNum = nickNum;
        }

        public String getSunkenNum() {
            return sunkenNum;
        }

        public void setSunkenNum(String sunkenNum) {
            this.sunkenNum = sunkenNum;
        }
    }
}
