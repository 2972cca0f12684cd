/*
 * Describes fuel details as a text line, an oil type, a power value and a list of per-item rows.
 * Each row holds a title and plate number together with a label and value for taking the car and a
 * label and value for returning it. All values are strings, so no parsing or unit handling happens
 * here.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class OilDetailResp {

    private String text;
    /**
     * oilType and power have getters but no setters in this class, so code here never assigns
     * them.
     */
    private String oilType;
    private String power;

    public String getOilType() {
        return oilType;
    }

    public String getPower() {
        return power;
    }
    /**
     * Null until set; each entry holds both the take-car and return-car label and value for one
     * item.
     */
    private List<OilDetailInfosBean> oilDetailInfos;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<OilDetailInfosBean> getOilDetailInfos() {
        return oilDetailInfos;
    }

    public void setOilDetailInfos(List<OilDetailInfosBean> oilDetailInfos) {
        this.oilDetailInfos = oilDetailInfos;
    }

    /**
     * Row bean whose six fields are all plain strings with getters and setters; the values are
     * carried exactly as given.
     */
    public static class OilDetailInfosBean {

        private String plateNo;
        private String returnCarLabel;
        private String returnCarValue;
        private String takeCarLabel;
        private String takeCarValue;
        private String title;

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getReturnCarLabel() {
            return returnCarLabel;
        }

        public void setReturnCarLabel(String returnCarLabel) {
            this.returnCarLabel = returnCarLabel;
        }

        public String getReturnCarValue() {
            return returnCarValue;
        }

        public void setReturnCarValue(String returnCarValue) {
            this.returnCarValue = returnCarValue;
        }

        public String getTakeCarLabel() {
            return takeCarLabel;
        }

        public void setTakeCarLabel(String takeCarLabel) {
            this.takeCarLabel = takeCarLabel;
        }

        public String getTakeCarValue() {
            return takeCarValue;
        }

        public void setTakeCarValue(String takeCarValue) {
            this.takeCarValue = takeCarValue;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
