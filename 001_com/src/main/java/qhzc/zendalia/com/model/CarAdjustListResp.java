/*
 * Holds a list of vehicle-change records that Gson builds from JSON, one CarAdjustBean per entry.
 * Each record carries plate, model, brand and emission strings, a nested CarInfoBean, and two
 * integer status codes. Small boolean helpers turn those codes into yes/no checks, so callers test
 * `isAdjustStatusWait()` instead of comparing raw numbers.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;

/**
 * description:  车辆信息变更CarAdjust
 */
public class CarAdjustListResp {
    /**
     * Stays null when the JSON has no list key. The getter returns it as stored, so callers must
     * check for null.
     */
    private List<CarAdjustBean> list;

    public List<CarAdjustBean> getList() {
        return list;
    }

    public void setList(List<CarAdjustBean> list) {
        this.list = list;
    }

    public static class CarAdjustBean{

        private String adjustMemo;
        private String carAdjustNo;
        private String modelName;
        private String frontCarFile;
        private String plateNo;
        private String brandId;
        private String carModelId;
        private String emission;

        /**
         * Gson fills this from the JSON key "energy", not "carTypeId". The Java field can be
         * renamed freely, but the annotation value must keep matching the payload.
         */
        @SerializedName("energy")
        private String carTypeId;
        @SerializedName("energyDesc")
        private String carTypeText;

        private CarInfoBean carInfoBean;
        /**
         * An int field that the JSON leaves out keeps Java's default of 0. `isAdjustStatusWait()`
         * then reports true for a record whose status was never sent.
         */
        private int adjustStatus;// 0=未提交, 2=失败
        private int checkStatus;// 2：已通过

        /**
         * Stored as received. It is not derived from adjustStatus here, so the two can disagree.
         */
        private String adjustStatusStr;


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

        public CarInfoBean getCarInfoBean() {
            return carInfoBean;
        }

        public void setCarInfoBean(CarInfoBean carInfoBean) {
            this.carInfoBean = carInfoBean;
        }

        /**
         * True only when checkStatus is exactly 2, and independent of adjustStatus. A record can
         * be examination-passed while its change status is still 0.
         */
        public boolean isCarExaminationPass( ){
            return checkStatus== 2;
        }

        /**
         * Any value other than 0 or 2, for example 1, makes both this and `isAdjustStatusWait()`
         * return false.
         */
        public boolean isAdjustStatusFailure() {
            return adjustStatus == 2;
        }
        public boolean isAdjustStatusWait() {
            return adjustStatus == 0;
        }
        public int getCheckStatus() {
            return checkStatus;
        }

        public void setCheckStatus(int checkStatus) {
            this.checkStatus = checkStatus;
        }

        public int getAdjustStatus() {
            return adjustStatus;
        }

        public void setAdjustStatus(int adjustStatus) {
            this.adjustStatus = adjustStatus;
        }

        public String getAdjustStatusStr() {
            return adjustStatusStr;
        }

        public void setAdjustStatusStr(String adjustStatusStr) {
            this.adjustStatusStr = adjustStatusStr;
        }

        public String getAdjustMemo() {
            return adjustMemo;
        }

        public void setAdjustMemo(String adjustMemo) {
            this.adjustMemo = adjustMemo;
        }

        public String getCarAdjustNo() {
            return carAdjustNo;
        }

        public void setCarAdjustNo(String carAdjustNo) {
            this.carAdjustNo = carAdjustNo;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getFrontCarFile() {
            return frontCarFile;
        }

        public void setFrontCarFile(String frontCarFile) {
            this.frontCarFile = frontCarFile;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getBrandId() {
            return brandId;
        }

        public void setBrandId(String brandId) {
            this.brandId = brandId;
        }

        public String getCarModelId() {
            return carModelId;
        }

        public void setCarModelId(String carModelId) {
            this.carModelId = carModelId;
        }

        public String getEmission() {
            return emission;
        }

        public void setEmission(String emission) {
            this.emission = emission;
        }
    }
}
