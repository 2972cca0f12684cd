/*
 * Updates one car's third-party prices, naming the car by id, city number, model level and plate
 * number. It carries two price blocks. One holds day, weekend and holiday amounts. The other holds
 * per-kilometre and per-minute prices plus a price number. Every price is a String, so amounts
 * arrive exactly as the caller formats them, and a block that is never set stays null.
 */
package qhzc.zendalia.com.model;

public class UpdateThirdCarPriceReq {
    private String carId;
    private String cityNo;
    private String carModelLevel;
    private String plateNo;

    /**
     * Block with day, weekend and holiday amounts; it stays null if never set.
     */
    private ShortThirdCarPriceBean shortThirdCarPriceUpdateRequest;

    /**
     * Block with per-kilometre and per-minute prices and its own price number; it also stays null
     * unless set.
     */
    private ShareThirdCarPriceBean shareThirdCarPriceUpdateRequest;

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public String getCarModelLevel() {
        return carModelLevel;
    }

    public void setCarModelLevel(String carModelLevel) {
        this.carModelLevel = carModelLevel;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public ShortThirdCarPriceBean getShortThirdCarPriceUpdateRequest() {
        return shortThirdCarPriceUpdateRequest;
    }

    public void setShortThirdCarPriceUpdateRequest(ShortThirdCarPriceBean shortThirdCarPriceUpdateRequest) {
        this.shortThirdCarPriceUpdateRequest = shortThirdCarPriceUpdateRequest;
    }

    public ShareThirdCarPriceBean getShareThirdCarPriceUpdateRequest() {
        return shareThirdCarPriceUpdateRequest;
    }

    public void setShareThirdCarPriceUpdateRequest(ShareThirdCarPriceBean shareThirdCarPriceUpdateRequest) {
        this.shareThirdCarPriceUpdateRequest = shareThirdCarPriceUpdateRequest;
    }

    /**
     * The amounts are kept as text, so a value like "199.00" keeps its formatting and no rounding
     * happens in this class.
     */
    public static class ShortThirdCarPriceBean {
        private String weekendAmountStr;
        private String dayAmountStr;
        private String holidayAmountStr;

        public String getWeekendAmountStr() {
            return weekendAmountStr;
        }

        public void setWeekendAmountStr(String weekendAmountStr) {
            this.weekendAmountStr = weekendAmountStr;
        }

        public String getDayAmountStr() {
            return dayAmountStr;
        }

        public void setDayAmountStr(String dayAmountStr) {
            this.dayAmountStr = dayAmountStr;
        }

        public String getHolidayAmountStr() {
            return holidayAmountStr;
        }

        public void setHolidayAmountStr(String holidayAmountStr) {
            this.holidayAmountStr = holidayAmountStr;
        }
    }

    /**
     * thirdSharePriceNo lives inside this block rather than at the top level, so it is absent
     * whenever this block is null.
     */
    public static class ShareThirdCarPriceBean {
        private String priceOfKmStr;
        private String priceOfMinuteStr;
        private String thirdSharePriceNo;

        public String getPriceOfKmStr() {
            return priceOfKmStr;
        }

        public void setPriceOfKmStr(String priceOfKmStr) {
            this.priceOfKmStr = priceOfKmStr;
        }

        public String getPriceOfMinuteStr() {
            return priceOfMinuteStr;
        }

        public void setPriceOfMinuteStr(String priceOfMinuteStr) {
            this.priceOfMinuteStr = priceOfMinuteStr;
        }

        public String getThirdSharePriceNo() {
            return thirdSharePriceNo;
        }

        public void setThirdSharePriceNo(String thirdSharePriceNo) {
            this.thirdSharePriceNo = thirdSharePriceNo;
        }
    }
}
