/*
 * Wraps one page of custom-made order summaries in a resultList of ResultListBean. Every field in
 * both classes is read-only through the accessors, because there are getters and no setters.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryCustomOrderPageListResp {

    /**
     * Null until filled; getResultList returns this reference directly, so callers should
     * null-check it before iterating.
     */
    private List<ResultListBean> resultList;

    public List<ResultListBean> getResultList() {
        return resultList;
    }

    /**
     * One summary row of a custom-made order. It mirrors part of the detail response, but it keeps
     * a combined city address string for each side instead of separate city id and name.
     */
    public static class ResultListBean {

        private String orderTotalPrice;
        private String carModelLevel;
        private String seatNum;
        private String umName;
        private String umMobile;
        private String carinAddress;
        private String caroutAddress;
        /**
         * The order datetimes are raw Strings, so parsing and display formatting are left to the
         * caller.
         */
        private String caroutDatetimeOrder;
        private String carinDatetimeOrder;
        private String customMadeSta;
        private String customMadeStaText;
        private String customMadeNo;
        /**
         * carinCityAddress and caroutCityAddress replace the separate city id and name fields that
         * the detail response carries.
         */
        private String carinCityAddress;
        private String caroutCityAddress;
        private String carinAddressShort;
        private String caroutAddressShort;
        /**
         * Coordinates are Strings here, so a caller must parse them and guard against null before
         * plotting or comparing.
         */
        private String caroutLatitude;
        private String caroutLongitude;
        private String carinLatitude;
        private String carinLongitude;

        public String getCarinCityAddress() {
            return carinCityAddress;
        }

        public String getCaroutCityAddress() {
            return caroutCityAddress;
        }

        public String getCustomMadeNo() {
            return customMadeNo;
        }

        public String getCarModelLevel() {
            return carModelLevel;
        }

        public String getCarinAddress() {
            return carinAddress;
        }

        public String getCarinAddressShort() {
            return carinAddressShort;
        }

        public String getCarinDatetimeOrder() {
            return carinDatetimeOrder;
        }

        public String getCarinLatitude() {
            return carinLatitude;
        }

        public String getCarinLongitude() {
            return carinLongitude;
        }

        public String getCaroutAddress() {
            return caroutAddress;
        }

        public String getCaroutAddressShort() {
            return caroutAddressShort;
        }

        public String getCaroutDatetimeOrder() {
            return caroutDatetimeOrder;
        }

        public String getCaroutLatitude() {
            return caroutLatitude;
        }

        public String getCaroutLongitude() {
            return caroutLongitude;
        }

        public String getCustomMadeSta() {
            return customMadeSta;
        }

        public String getCustomMadeStaText() {
            return customMadeStaText;
        }

        public String getOrderTotalPrice() {
            return orderTotalPrice;
        }

        public String getSeatNum() {
            return seatNum;
        }

        public String getUmMobile() {
            return umMobile;
        }

        public String getUmName() {
            return umName;
        }
    }
}
