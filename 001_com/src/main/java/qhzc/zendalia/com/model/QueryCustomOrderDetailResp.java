/*
 * Holds the detail of one custom-made order as a plain data holder. It carries the order and
 * custom-made numbers, the total price, the car level and seats, contact name and mobile, and the
 * car-out and car-in side of the trip. For each side it keeps the city, the full and short
 * address, coordinates and an order time, plus a list of fee lines. Every value is a String, a
 * list of Strings or a list of FeeListBean, so callers parse numbers and coordinates themselves. A
 * response code and message travel with the payload.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class QueryCustomOrderDetailResp {

    /**
     * orderNo has a getter but no setter, so code that goes through the accessors can read it but
     * cannot assign it.
     */
    private String orderNo;
    private String customMadeNo;
    private String orderTotalPrice;
    private String carModelLevel;
    private String seatNum;
    private String umName;
    private String umMobile;
    private String carinAddress;
    /**
     * Both order datetimes are kept as raw Strings, not as parsed times, so any formatting or
     * comparison happens in the caller.
     */
    private String caroutDatetimeOrder;
    private String carinCityId;
    private String caroutCityId;
    /**
     * The "Text" fields pair with the coded fields carModelLevel and customMadeSta; only
     * customMadeStaText has a setter, while carModelLevelText is read-only here.
     */
    private String carModelLevelText;
    private String customMadeStaText;
    private String caroutCityName;
    private String carinCityName;
    private String customMadeSta;
    /**
     * Coordinates are Strings; a caller must parse them and handle null or empty values before
     * using them as numbers.
     */
    private String carinLongitude;
    private String caroutLatitude;
    private String caroutLongitude;
    private String caroutAddress;
    private String caroutAddressShort;
    private String carinAddressShort;
    private String carinDatetimeOrder;
    private String carinLatitude;
    /**
     * Status fields sent alongside the payload; callers can check responseCode before trusting the
     * other fields.
     */
    private String responseCode;
    private String responseMsg;
    /**
     * carBrandNos has only a getter, so it is read-only through the accessors.
     */
    private List<String> carBrandNos;
    private List<FeeListBean> feeList;

    /**
     * Returns the stored list reference itself, not a copy, so changes to the returned list change
     * this object; it is null if never assigned.
     */
    public List<String> getCarBrandNos() {
        return carBrandNos;
    }

    public String getCarModelLevelText() {
        return carModelLevelText;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getCustomMadeStaText() {
        return customMadeStaText;
    }

    public void setCustomMadeStaText(String customMadeStaText) {
        this.customMadeStaText = customMadeStaText;
    }

    public String getCarModelLevel() {
        return carModelLevel;
    }

    public void setCarModelLevel(String carModelLevel) {
        this.carModelLevel = carModelLevel;
    }

    public String getUmName() {
        return umName;
    }

    public void setUmName(String umName) {
        this.umName = umName;
    }

    public String getCarinAddress() {
        return carinAddress;
    }

    public void setCarinAddress(String carinAddress) {
        this.carinAddress = carinAddress;
    }

    public String getCaroutCityId() {
        return caroutCityId;
    }

    public void setCaroutCityId(String caroutCityId) {
        this.caroutCityId = caroutCityId;
    }

    public String getCustomMadeNo() {
        return customMadeNo;
    }

    public void setCustomMadeNo(String customMadeNo) {
        this.customMadeNo = customMadeNo;
    }

    public String getCarinAddressShort() {
        return carinAddressShort;
    }

    public void setCarinAddressShort(String carinAddressShort) {
        this.carinAddressShort = carinAddressShort;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getCaroutAddress() {
        return caroutAddress;
    }

    public void setCaroutAddress(String caroutAddress) {
        this.caroutAddress = caroutAddress;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public String getCarinDatetimeOrder() {
        return carinDatetimeOrder;
    }

    public void setCarinDatetimeOrder(String carinDatetimeOrder) {
        this.carinDatetimeOrder = carinDatetimeOrder;
    }

    public String getCarinCityName() {
        return carinCityName;
    }

    public void setCarinCityName(String carinCityName) {
        this.carinCityName = carinCityName;
    }

    public String getCarinLatitude() {
        return carinLatitude;
    }

    public void setCarinLatitude(String carinLatitude) {
        this.carinLatitude = carinLatitude;
    }

    /**
     * Unlike the car-in pair, the car-out coordinates have getters only, so they cannot be
     * assigned through accessors.
     */
    public String getCaroutLatitude() {
        return caroutLatitude;
    }

    public String getCaroutLongitude() {
        return caroutLongitude;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public String getCaroutDatetimeOrder() {
        return caroutDatetimeOrder;
    }

    public void setCaroutDatetimeOrder(String caroutDatetimeOrder) {
        this.caroutDatetimeOrder = caroutDatetimeOrder;
    }

    public String getCarinCityId() {
        return carinCityId;
    }

    public void setCarinCityId(String carinCityId) {
        this.carinCityId = carinCityId;
    }

    public String getOrderTotalPrice() {
        return orderTotalPrice;
    }

    public void setOrderTotalPrice(String orderTotalPrice) {
        this.orderTotalPrice = orderTotalPrice;
    }

    public String getCaroutCityName() {
        return caroutCityName;
    }

    public void setCaroutCityName(String caroutCityName) {
        this.caroutCityName = caroutCityName;
    }

    public String getCarinLongitude() {
        return carinLongitude;
    }

    public void setCarinLongitude(String carinLongitude) {
        this.carinLongitude = carinLongitude;
    }

    public String getCustomMadeSta() {
        return customMadeSta;
    }

    public void setCustomMadeSta(String customMadeSta) {
        this.customMadeSta = customMadeSta;
    }

    public String getUmMobile() {
        return umMobile;
    }

    public void setUmMobile(String umMobile) {
        this.umMobile = umMobile;
    }

    public String getCaroutAddressShort() {
        return caroutAddressShort;
    }

    public void setCaroutAddressShort(String caroutAddressShort) {
        this.caroutAddressShort = caroutAddressShort;
    }

    /**
     * Returns the same list object passed to setFeeList, or null if none was set; callers
     * iterating it must check for null.
     */
    public List<FeeListBean> getFeeList() {
        return feeList;
    }

    public void setFeeList(List<FeeListBean> feeList) {
        this.feeList = feeList;
    }

    /**
     * One priced line of the order's fees: a code, a count, a unit description, a calculation
     * formula, a single price, a line total and a description.
     */
    public static class FeeListBean {

        private String code;
        private String count;
        private String priceUnitDesc;
        private String priceCalcFomula;
        /**
         * singlePrice and totalPrice are independent Strings; nothing here computes or checks one
         * from the other or from count.
         */
        private String singlePrice;
        private String totalPrice;
        private String desc;

        public String getSinglePrice() {
            return singlePrice;
        }

        public void setSinglePrice(String singlePrice) {
            this.singlePrice = singlePrice;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getPriceCalcFomula() {
            return priceCalcFomula;
        }

        public void setPriceCalcFomula(String priceCalcFomula) {
            this.priceCalcFomula = priceCalcFomula;
        }

        public String getPriceUnitDesc() {
            return priceUnitDesc;
        }

        public void setPriceUnitDesc(String priceUnitDesc) {
            this.priceUnitDesc = priceUnitDesc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
