/*
 * Carries a park's cars and the park's details between screens as one Serializable object; both it
 * and the nested class implement Serializable so they can be put in an Intent extra, which also
 * needs CarListBean and ParkBean to be serializable. The fields are set one by one through setters
 * and read back by the receiving page.
 */
package cn.com.gallelia.fszl.bean;

import java.io.Serializable;
import java.util.List;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;

/**
 * The cars of one park as the map pages hand them to the car list and the booking pages
 * ("park_datas" / "carListBean" extras): the cars and the park they stand at.
 */
public class SelectCarListLocal implements Serializable {

    /**
     * Null until setList is called; the setter stores the list by reference.
     */
    private List<SearchCarByParkNoResp.CarListBean> list;
    /**
     * The park the cars belong to; null until set.
     */
    private BookcarBaseInfoBean bookcarBaseInfoBean;

    public List<SearchCarByParkNoResp.CarListBean> getList() {
        return list;
    }

    public void setList(List<SearchCarByParkNoResp.CarListBean> list) {
        this.list = list;
    }

    public BookcarBaseInfoBean getBookcarBaseInfoBean() {
        return bookcarBaseInfoBean;
    }

    public void setBookcarBaseInfoBean(BookcarBaseInfoBean bookcarBaseInfoBean) {
        this.bookcarBaseInfoBean = bookcarBaseInfoBean;
    }

    /**
     * The park: its name, number, type and place, the straight-line distance to the user in metres,
     * and the centre of the city being looked at.
     */
    public static class BookcarBaseInfoBean implements Serializable {
        /**
         * address, distance and parkType can be set but have no getter here; they only travel with
         * the object.
         */
        private String address;
        private String parkName;
        private String parkNo;
        private double distance;
        /**
         * Latitude and longitude default to 0.0 when never set, so an unset position reads as 0,0
         * rather than as missing.
         */
        private double lat;
        private double lon;
        /**
         * The city centre is stored apart from the park's own position and does not follow from
         * it.
         */
        private double currentCityLat;
        private double currentCityLon;
        private String parkType;
        private String parkTypeName;
        private String payFeature;
        private String adCode;
        private String cityName;
        /**
         * The full park record sits beside the flattened fields, and nothing here keeps the two in
         * step, so a caller setting one should set the matching other.
         */
        private ParkBean parkBean;

        public String getParkName() {
            return parkName;
        }

        public void setParkName(String parkName) {
            this.parkName = parkName;
        }

        public String getParkNo() {
            return parkNo;
        }

        public void setParkNo(String parkNo) {
            this.parkNo = parkNo;
        }

        public String getParkTypeName() {
            return parkTypeName;
        }

        public void setParkTypeName(String parkTypeName) {
            this.parkTypeName = parkTypeName;
        }

        public String getPayFeature() {
            return payFeature;
        }

        public void setPayFeature(String payFeature) {
            this.payFeature = payFeature;
        }

        public ParkBean getParkBean() {
            return parkBean;
        }

        public void setParkBean(ParkBean parkBean) {
            this.parkBean = parkBean;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLon(double lon) {
            this.lon = lon;
        }

        public void setCurrentCityLat(double currentCityLat) {
            this.currentCityLat = currentCityLat;
        }

        public void setCurrentCityLon(double currentCityLon) {
            this.currentCityLon = currentCityLon;
        }

        public void setParkType(String parkType) {
            this.parkType = parkType;
        }

        public String getAdCode() {
            return adCode;
        }

        public String getCityName() {
            return cityName;
        }

        public double getLat() {
            return lat;
        }

        public double getLon() {
            return lon;
        }

        public double getCurrentCityLat() {
            return currentCityLat;
        }

        public double getCurrentCityLon() {
            return currentCityLon;
        }

        public void setAdCode(String adCode) {
            this.adCode = adCode;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }
}
