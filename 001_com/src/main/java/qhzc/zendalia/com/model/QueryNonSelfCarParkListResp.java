/*
 * Holds a list of parking lots with two int counters, count and total, and prints itself for
 * logging. Each NonSelfCarParkBean carries its address texts, a city id, a geo code and a latitude
 * and longitude as doubles. The outer toString embeds the list, and the list prints each lot
 * through the bean's own toString.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryNonSelfCarParkListResp {

    /**
     * count and total are separate primitive ints, both 0 when never set; nothing here keeps
     * either equal to parkingLots.size().
     */
    private int count;
    private List<NonSelfCarParkBean> parkingLots;
    private int total;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<NonSelfCarParkBean> getParkingLots() {
        return parkingLots;
    }

    public void setParkingLots(List<NonSelfCarParkBean> parkingLots) {
        this.parkingLots = parkingLots;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Concatenating parkingLots calls List.toString, which calls each bean's toString; a null list
     * prints as "null" instead of throwing.
     */
    @Override
    public String toString() {
        return "QueryNonSelfCarParkListResp{" +
                "count=" + count +
                ", parkingLots=" + parkingLots +
                ", total=" + total +
                '}';
    }

    public static class NonSelfCarParkBean {

        private String addressDetail; // 地址详情
        private String addressSimple; // 地址
        private String cityId; // 区域代码
        private String geoCode;
        /**
         * As primitive doubles, latitude and longitude default to 0.0, so a missing position looks
         * like a real point at 0,0.
         */
        private double latitude;//纬度
        private double longitude;//经度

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

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getGeoCode() {
            return geoCode;
        }

        public void setGeoCode(String geoCode) {
            this.geoCode = geoCode;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * String fields are wrapped in single quotes and the doubles are not, so a null address
         * prints as 'null'.
         */
        @Override
        public String toString() {
            return "NonSelfCarParkBean{" +
                    "addressDetail='" + addressDetail + '\'' +
                    ", addressSimple='" + addressSimple + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", geoCode='" + geoCode + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    '}';
        }
    }
}
