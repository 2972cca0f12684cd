/*
 * One page of preference car entries: pageNo and total describe the page, and preferenceCarList
 * holds the cars on it. Each PreferenceCarBean joins a car's model, plate, out city and park,
 * reduce amount and its text, rule and package descriptions, a nested CarInfoBean, and a list of
 * InCityVoBean city code-and-name pairs. The car beans and city beans implement Serializable,
 * while the page wrapper does not. Methods only store and return fields, and the toString methods
 * print the nested values.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;

public class QueryPreferenceCarListResp {

    /**
     * pageNo and total are primitives and read 0 when never written; nothing here relates total to
     * the size of the list.
     */
    private int pageNo;
    private int total;
    private List<PreferenceCarBean> preferenceCarList;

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

    public List<PreferenceCarBean> getPreferenceCarList() {
        return preferenceCarList;
    }

    public void setPreferenceCarList(List<PreferenceCarBean> preferenceCarList) {
        this.preferenceCarList = preferenceCarList;
    }

    @Override
    public String toString() {
        return "QueryPreferenceCarListResp{" +
                "pageNo=" + pageNo +
                ", total=" + total +
                ", preferenceCarList=" + preferenceCarList +
                '}';
    }

    /**
     * Implements Serializable, so Java serialization of an instance also writes carInfoBean and
     * every InCityVoBean, and the list object itself must be Serializable, as ArrayList is; a
     * non-null carInfoBean whose class is not Serializable makes writeObject throw
     * NotSerializableException. No serialVersionUID is declared, so the JVM derives one from the
     * class shape, and adding, removing or retyping a field stops instances written before the
     * change from being read back.
     */
    public static class PreferenceCarBean implements Serializable{

        private String carModelName;
        private String carModelNo;
        private String featureName;
        private List<InCityVoBean> inCityVoList;
        /**
         * Whole-day count as an int that defaults to 0, while lastTakeTime is kept as text;
         * neither is derived from the other.
         */
        private int lastTakeDay;
        private String oilFeeDesc;
        private String outCity;
        private String outCityName;
        private String locationParkNo;
        /**
         * plateNo and plateNoBrief are separate fields with nothing deriving one from the other,
         * so both must be set for them to match.
         */
        private String plateNo;
        private String plateNoBrief;
        private String preferenceCode;
        /**
         * reduceAmount is a double and reduceAmountDesc is its text; they are set separately and
         * no method keeps them in step, so changing one leaves the other as it was.
         */
        private double reduceAmount;
        private String reduceAmountDesc;
        private String ruleContent;
        private String carPictureUrl;
        private String packageDesc;
        private String locationParkName;
        /**
         * Nested car data; toString prints it through string concatenation, so a null value shows
         * as null.
         */
        private CarInfoBean carInfoBean;
        /**
         * Has a getter but no setter and is left out of toString, so it only holds a value if
         * written to the field directly and never appears in the printed form.
         */
        private String lastTakeTime;

        public String getLastTakeTime() {
            return lastTakeTime;
        }

        public CarInfoBean getCarInfoBean() {
            return carInfoBean;
        }

        public void setCarInfoBean(CarInfoBean carInfoBean) {
            this.carInfoBean = carInfoBean;
        }

        public String getCarModelName() {
            return carModelName;
        }

        public void setCarModelName(String carModelName) {
            this.carModelName = carModelName;
        }

        public String getCarModelNo() {
            return carModelNo;
        }

        public void setCarModelNo(String carModelNo) {
            this.carModelNo = carModelNo;
        }

        public String getFeatureName() {
            return featureName;
        }

        public void setFeatureName(String featureName) {
            this.featureName = featureName;
        }

        public List<InCityVoBean> getInCityVoList() {
            return inCityVoList;
        }

        public void setInCityVoList(List<InCityVoBean> inCityVoList) {
            this.inCityVoList = inCityVoList;
        }

        public int getLastTakeDay() {
            return lastTakeDay;
        }

        public void setLastTakeDay(int lastTakeDay) {
            this.lastTakeDay = lastTakeDay;
        }

        public String getOilFeeDesc() {
            return oilFeeDesc;
        }

        public void setOilFeeDesc(String oilFeeDesc) {
            this.oilFeeDesc = oilFeeDesc;
        }

        public String getOutCity() {
            return outCity;
        }

        public void setOutCity(String outCity) {
            this.outCity = outCity;
        }

        public String getOutCityName() {
            return outCityName;
        }

        public void setOutCityName(String outCityName) {
            this.outCityName = outCityName;
        }

        public String getLocationParkNo() {
            return locationParkNo;
        }

        public void setLocationParkNo(String locationParkNo) {
            this.locationParkNo = locationParkNo;
        }

        public String getLocationParkName() {
            return locationParkName;
        }

        public void setLocationParkName(String locationParkName) {
            this.locationParkName = locationParkName;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getPlateNoBrief() {
            return plateNoBrief;
        }

        public void setPlateNoBrief(String plateNoBrief) {
            this.plateNoBrief = plateNoBrief;
        }

        public String getPreferenceCode() {
            return preferenceCode;
        }

        public void setPreferenceCode(String preferenceCode) {
            this.preferenceCode = preferenceCode;
        }

        public double getReduceAmount() {
            return reduceAmount;
        }

        public void setReduceAmount(double reduceAmount) {
            this.reduceAmount = reduceAmount;
        }

        public String getReduceAmountDesc() {
            return reduceAmountDesc;
        }

        public void setReduceAmountDesc(String reduceAmountDesc) {
            this.reduceAmountDesc = reduceAmountDesc;
        }

        public String getRuleContent() {
            return ruleContent;
        }

        public void setRuleContent(String ruleContent) {
            this.ruleContent = ruleContent;
        }

        public String getCarPictureUrl() {
            return carPictureUrl;
        }

        public void setCarPictureUrl(String carPictureUrl) {
            this.carPictureUrl = carPictureUrl;
        }

        public String getPackageDesc() {
            return packageDesc;
        }

        public void setPackageDesc(String packageDesc) {
            this.packageDesc = packageDesc;
        }

        /**
         * Prints every field except lastTakeTime, so log output does not show it even when set;
         * the nested list and bean are printed through their own toString.
         */
        @Override
        public String toString() {
            return "PreferenceCarBean{" +
                    "carModelName='" + carModelName + '\'' +
                    ", carModelNo='" + carModelNo + '\'' +
                    ", featureName='" + featureName + '\'' +
                    ", inCityVoList=" + inCityVoList +
                    ", lastTakeDay=" + lastTakeDay +
                    ", oilFeeDesc='" + oilFeeDesc + '\'' +
                    ", outCity='" + outCity + '\'' +
                    ", outCityName='" + outCityName + '\'' +
                    ", locationParkNo='" + locationParkNo + '\'' +
                    ", plateNo='" + plateNo + '\'' +
                    ", plateNoBrief='" + plateNoBrief + '\'' +
                    ", preferenceCode='" + preferenceCode + '\'' +
                    ", reduceAmount=" + reduceAmount +
                    ", reduceAmountDesc='" + reduceAmountDesc + '\'' +
                    ", ruleContent='" + ruleContent + '\'' +
                    ", carPictureUrl='" + carPictureUrl + '\'' +
                    ", packageDesc='" + packageDesc + '\'' +
                    ", locationParkName='" + locationParkName + '\'' +
                    ", carInfoBean=" + carInfoBean +
                    '}';
        }

        /**
         * Code-and-name pair for one city; static, so it is created without an outer instance, and
         * Serializable, so it can be written inside a PreferenceCarBean.
         */
        public static class InCityVoBean  implements Serializable{

            private String inCity;
            private String inCityName;

            public String getInCity() {
                return inCity;
            }

            public void setInCity(String inCity) {
                this.inCity = inCity;
            }

            public String getInCityName() {
                return inCityName;
            }

            public void setInCityName(String inCityName) {
                this.inCityName = inCityName;
            }

            @Override
            public String toString() {
                return "InCityVoBean{" +
                        "inCity='" + inCity + '\'' +
                        ", inCityName='" + inCityName + '\'' +
                        '}';
            }
        }
    }
}
