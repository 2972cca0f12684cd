/*
 * Result of a car check query: a checkCarType string plus two lists, one of AppCheckCarListBean
 * and one of AutoCheckCarListBean. Each AppCheckCarListBean holds status strings, color, model
 * name, gas and mileage text, an image URL and two nested lists, one of per-item photos and one of
 * per-item surface damage counts. The classes only store values. No getter copies a list or
 * supplies a default, so callers get the same list object back, or null if it was never set.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class AppCheckCarInfoQueryResp {

    /**
     * Stored as given; nothing here ties its value to which of the two lists is filled.
     */
    private String checkCarType;
    private List<AppCheckCarListBean> appCheckCarList;
    /**
     * This class only holds and returns the list and never reads its elements.
     */
    private List<AutoCheckCarListBean> autoCheckCarList;

    public String getCheckCarType() {
        return checkCarType;
    }

    public void setCheckCarType(String checkCarType) {
        this.checkCarType = checkCarType;
    }

    public List<AppCheckCarListBean> getAppCheckCarList() {
        return appCheckCarList;
    }

    public void setAppCheckCarList(List<AppCheckCarListBean> appCheckCarList) {
        this.appCheckCarList = appCheckCarList;
    }

    public List<AutoCheckCarListBean> getAutoCheckCarList() {
        return autoCheckCarList;
    }

    public void setAutoCheckCarList(List<AutoCheckCarListBean> autoCheckCarList) {
        this.autoCheckCarList = autoCheckCarList;
    }

    /**
     * One check record; gas and mileage are strings, so any numeric use needs a null check and
     * parsing first.
     */
    public static class AppCheckCarListBean {

        private String type;
        private String carItemStatus;
        private String fixItemStatus;
        private String carColor;
        private String carModelName;
        private String gas;
        private String mileage;
        private String umImageUrl;
        /**
         * Per-item photos keyed by a String itemIndex; this class does no matching between these
         * entries and carSurfaceList.
         */
        private List<CarImageListBean> carImageList;
        private List<CarSurfaceListBean> carSurfaceList;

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

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUmImageUrl() {
            return umImageUrl;
        }

        public void setUmImageUrl(String umImageUrl) {
            this.umImageUrl = umImageUrl;
        }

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

        public String getCarColor() {
            return carColor;
        }

        public void setCarColor(String carColor) {
            this.carColor = carColor;
        }

        /**
         * One photo: its imageUrl, its itemIndex and a remark, all strings.
         */
        public static class CarImageListBean {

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
         * Damage counts for one item, all held as strings. Adding bruiseNum "2" and crackNum "1"
         * needs Integer.parseInt on each to give 3, while plain string concatenation gives "21".
         */
        public static class CarSurfaceListBean {

            /**
             * May be null or non-numeric; nothing in this class validates it.
             */
            private String bruiseNum;
            private String imageUrl;
            private String castNum;
            private String crackNum;
            private String nickNum;
            private String itemIndex;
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

            /**
             * Returns the index string as stored, for pairing with the entry in carImageList that
             * has the same itemIndex.
             */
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
}
