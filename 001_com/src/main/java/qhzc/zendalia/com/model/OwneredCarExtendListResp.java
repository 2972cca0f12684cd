/*
 * Holds one page of a car list response: the page number, the total record count and the entries
 * of that page. Each entry keeps the server values as raw strings and works out booleans and
 * coordinates from them only when asked. Two entry fields take their values from differently named
 * JSON keys through Gson annotations, and the rest match their field names. The status helpers
 * compare the state code with fixed text values. The coordinate getters turn text into numbers and
 * fall back to 0 when the text cannot be parsed.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;

/**
 * <p>
 * 自营车辆列表
 */

public class OwneredCarExtendListResp {
    /**
     * 当前页码。Return参数
     */
    private int pageNo;
    /**
     * 总记录数。Return参数
     */
    private int total;
    /**
     * 自营车列表。Return参数
     */
    private List<OwneredCarBean> list;

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<OwneredCarBean> getList() {
        return list;
    }

    public void setList(List<OwneredCarBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list is printed through its own toString, so each entry shows up in the output of
        // the nested toString below.
        return "OwneredCarExtendListResp{" +
               "pageNo=" + pageNo +
               ", total=" + total +
               ", list=" + list +
               '}';
    }

    /**
     * 自营车列表。Return参数
     * * 字段名	中文名称      * 类型 描述
     * modelLevel	品牌Logo		String	车型品牌
     * modelName	品牌名	String	车型品牌名
     * carId	车型编码	String	车型编码
     * carModel	品牌车型	String	车型名称
     * featureName	商圈特色	String	商圈特色
     * fileUrl	车辆图片	String	车辆主图片路径
     * plateNo	车牌号	String	车牌号
     * state	状态	String
     * stateStr 状态汉字
     */
    public static class OwneredCarBean {

        /**
         * Gson fills this field from the JSON key energy, so the field can be renamed without
         * changing the wire format, but the annotation value must stay as it is.
         */
        @SerializedName("energy")
        private String carTypeId;
        /**
         * Filled from the JSON key energyDesc, for the same reason as carTypeId above.
         */
        @SerializedName("energyDesc")
        private String carTypeText;

        /**
         * These fields have no annotation, so with Gson's default naming the JSON keys must match
         * the field names exactly, and renaming any of them stops it from being filled.
         */
        private String modelLevel;
        private String modelName;
        private String carId;
        private String carModel;
        private String featureName;
        private String fileUrl;
        private String plateNo;
        /**
         * Raw status code that the state helpers below compare with "0", "1", "2" and "4".
         * stateStr is stored separately and is not derived from it here.
         */
        private String state;
        private String stateStr;
        private String umNo;
        private String cityId;
        /**
         * Latitude and longitude stay as text, and getLat and getLon parse them each time they are
         * called.
         */
        private String latitude;
        private String longitude;
        private String addressDetail;
        private String addressSimple;
        /**
         * 是否被逾期/是否被终止运营标识：0-否；1-是
         */
        private String isExpired;
        private String isExpiredStr;

        /**
         * No JSON key in the shown code supplies this, so it stays null until setCarInfoBean is
         * called or a key with the same name is present.
         */
        private CarInfoBean carInfoBean;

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

        /**
         * Null or empty gives false, "0" gives false, and any other text gives true. For example
         * "1" is true, and so is an unexpected value such as "x".
         */
        public boolean isExpired() {
            if (TextUtils.isEmpty(isExpired)) {
                return false;
            }
            return !TextUtils.equals(isExpired, "0");
        }

        /**
         * True only for the exact code "2". Null and every other code give false.
         */
        public boolean isCarLeased() {
            return TextUtils.equals(state, "2");
        }

        /**
         * Codes "1" and "2" count as up, so a leased car (code "2") also counts as up here.
         */
        public boolean isNonSelfCarUp() {
            return TextUtils.equals(state, "1") || TextUtils.equals(state, "2");
        }

        /**
         * Codes "0" and "4" count as down. A null code or any code outside 0, 1, 2 and 4 is
         * neither up nor down.
         */
        public boolean isNonSelfCarDown() {
            return TextUtils.equals(state, "0") || TextUtils.equals(state, "4");
        }

        public CarInfoBean getCarInfoBean() {
            return carInfoBean;
        }

        public void setCarInfoBean(CarInfoBean carInfoBean) {
            this.carInfoBean = carInfoBean;
        }

        public String getModelLevel() {
            return modelLevel;
        }

        public void setModelLevel(String modelLevel) {
            this.modelLevel = modelLevel;
        }

        public String getModelName() {
            return modelName;
        }

        public void setModelName(String modelName) {
            this.modelName = modelName;
        }

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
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

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getStateStr() {
            return stateStr;
        }

        public void setStateStr(String stateStr) {
            this.stateStr = stateStr;
        }

        public String getUmNo() {
            return umNo;
        }

        public void setUmNo(String umNo) {
            this.umNo = umNo;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        /**
         * Double.parseDouble throws on null and on text that is not a number, and both cases are
         * caught and return 0. For example "31.23" gives 31.23 and null gives 0.0, so a missing
         * value cannot be told apart from a real 0 coordinate.
         */
        public double getLat() {
            try {
                return Double.parseDouble(latitude);
            } catch (Exception e) {
                return 0;
            }
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        /**
         * Same parsing and fallback as getLat, applied to longitude.
         */
        public double getLon() {
            try {
                return Double.parseDouble(longitude);
            } catch (Exception e) {
                return 0;
            }
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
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

        public String getIsExpiredStr() {
            return isExpiredStr;
        }

        public void setIsExpiredStr(String isExpiredStr) {
            this.isExpiredStr = isExpiredStr;
        }

        @Override
        public String toString() {
            // carTypeId and carTypeText are left out of this output, so log lines built from it do
            // not show them.
            return "OwneredCarBean{" +
                   "modelLevel='" + modelLevel + '\'' +
                   ", modelName='" + modelName + '\'' +
                   ", carId='" + carId + '\'' +
                   ", carModel='" + carModel + '\'' +
                   ", featureName='" + featureName + '\'' +
                   ", fileUrl='" + fileUrl + '\'' +
                   ", plateNo='" + plateNo + '\'' +
                   ", state='" + state + '\'' +
                   ", stateStr='" + stateStr + '\'' +
                   ", umNo='" + umNo + '\'' +
                   ", cityId='" + cityId + '\'' +
                   ", latitude='" + latitude + '\'' +
                   ", longitude='" + longitude + '\'' +
                   ", addressDetail='" + addressDetail + '\'' +
                   ", addressSimple='" + addressSimple + '\'' +
                   ", isExpired='" + isExpired + '\'' +
                   ", isExpiredStr='" + isExpiredStr + '\'' +
                   ", carInfoBean=" + carInfoBean +
                   '}';
        }
    }
}
