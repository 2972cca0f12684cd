/*
 * Groups up to four price records for one car, each as its own nested bean: a default per-day
 * price, a per-day guide price, a default time-share price and a time-share guide price. Per-day
 * beans carry workday, weekend and holiday amounts, and time-share beans carry a per-km and a
 * per-minute rate. The guide variants add a Max and a Min beside each value. Every amount is a
 * String that is not parsed or range-checked here, and each of the four top-level beans stays null
 * until set, so readers must handle any one being absent.
 */
package qhzc.zendalia.com.model;

/**
 * The four fields are independent: nothing here fills a missing default price from the matching
 * guide price, or the reverse.
 */
public class QueryThirdCarPriceResp {


    // 车辆默认价格
    private CarPriceBean thirdCarPrice;

    // 车辆指导价
    private CarGuidePriceBean thirdGuidePrice;

    // 分时默认价格
    private ShareCarPriceBean thirdSharePrice;

    //分时指导价
    private ShareCarGuidePriceBean thirdShareGuidePrice;

    /**
     * Returns the stored reference, not a copy, so edits to the returned bean change this
     * response.
     */
    public CarPriceBean getThirdCarPrice() {
        return thirdCarPrice;
    }

    public void setThirdCarPrice(CarPriceBean thirdCarPrice) {
        this.thirdCarPrice = thirdCarPrice;
    }

    /**
     * Null until set; the guide bean's min and max amounts are only stored here and are never
     * compared with the value.
     */
    public CarGuidePriceBean getThirdGuidePrice() {
        return thirdGuidePrice;
    }

    public void setThirdGuidePrice(CarGuidePriceBean thirdGuidePrice) {
        this.thirdGuidePrice = thirdGuidePrice;
    }

    /**
     * Per-km and per-minute default rates, or null if none were set.
     */
    public ShareCarPriceBean getThirdSharePrice() {
        return thirdSharePrice;
    }

    public void setThirdSharePrice(ShareCarPriceBean thirdSharePrice) {
        this.thirdSharePrice = thirdSharePrice;
    }

    /**
     * Same two rates as the share price bean, plus a max and a min bound for each.
     */
    public ShareCarGuidePriceBean getThirdShareGuidePrice() {
        return thirdShareGuidePrice;
    }

    public void setThirdShareGuidePrice(ShareCarGuidePriceBean thirdShareGuidePrice) {
        this.thirdShareGuidePrice = thirdShareGuidePrice;
    }

    /**
     * Bounded time-share rates: priceOfKm and priceOfMinute each sit beside a Max and a Min
     * string, and thirdShareGuidePriceNo identifies the record. The class stores whatever strings
     * it is given, so code that compares a value with its bounds must parse all three and decide
     * what null or blank means.
     */
    public static class ShareCarGuidePriceBean {
        /**
         * 每公里价格
         */
        private String priceOfKm;

        /**
         * 每公里价格（最大值）
         */
        private String priceOfKmMax;

        /**
         * 每公里价格（最小值）
         */
        private String priceOfKmMin;

        /**
         * 每分钟价格
         */
        private String priceOfMinute;

        /**
         * 每分钟价格（最大值）
         */
        private String priceOfMinuteMax;

        /**
         * 每分钟价格（最小值）
         */
        private String priceOfMinuteMin;

        /**
         * 主键号
         */
        private String thirdShareGuidePriceNo;

        /**
         * Per-km rate as text; null or non-numeric text would make a numeric parse fail.
         */
        public String getPriceOfKm() {
            return priceOfKm;
        }

        public void setPriceOfKm(String priceOfKm) {
            this.priceOfKm = priceOfKm;
        }

        /**
         * Upper bound paired with priceOfKm; read it together with getPriceOfKmMin to get the
         * allowed range.
         */
        public String getPriceOfKmMax() {
            return priceOfKmMax;
        }

        public void setPriceOfKmMax(String priceOfKmMax) {
            this.priceOfKmMax = priceOfKmMax;
        }

        public String getPriceOfKmMin() {
            return priceOfKmMin;
        }

        public void setPriceOfKmMin(String priceOfKmMin) {
            this.priceOfKmMin = priceOfKmMin;
        }

        /**
         * Per-minute rate, bounded by getPriceOfMinuteMax and getPriceOfMinuteMin.
         */
        public String getPriceOfMinute() {
            return priceOfMinute;
        }

        public void setPriceOfMinute(String priceOfMinute) {
            this.priceOfMinute = priceOfMinute;
        }

        public String getPriceOfMinuteMax() {
            return priceOfMinuteMax;
        }

        public void setPriceOfMinuteMax(String priceOfMinuteMax) {
            this.priceOfMinuteMax = priceOfMinuteMax;
        }

        public String getPriceOfMinuteMin() {
            return priceOfMinuteMin;
        }

        public void setPriceOfMinuteMin(String priceOfMinuteMin) {
            this.priceOfMinuteMin = priceOfMinuteMin;
        }

        /**
         * Record number of this guide price, separate from the default bean's thirdSharePriceNo.
         */
        public String getThirdShareGuidePriceNo() {
            return thirdShareGuidePriceNo;
        }

        public void setThirdShareGuidePriceNo(String thirdShareGuidePriceNo) {
            this.thirdShareGuidePriceNo = thirdShareGuidePriceNo;
        }
    }


    /**
     * Unbounded time-share rates: the same priceOfKm and priceOfMinute as the guide bean, without
     * Max or Min fields, plus its own record number thirdSharePriceNo. The two beans share getter
     * names but no common type, so code that serves both must handle each class separately.
     */
    public static class ShareCarPriceBean {
        /**
         * 每公里价格
         */
        private String priceOfKm;

        /**
         * 每分钟价格
         */
        private String priceOfMinute;

        /**
         * 主键号
         */
        private String thirdSharePriceNo;

        public String getPriceOfKm() {
            return priceOfKm;
        }

        public void setPriceOfKm(String priceOfKm) {
            this.priceOfKm = priceOfKm;
        }

        public String getPriceOfMinute() {
            return priceOfMinute;
        }

        public void setPriceOfMinute(String priceOfMinute) {
            this.priceOfMinute = priceOfMinute;
        }

        public String getThirdSharePriceNo() {
            return thirdSharePriceNo;
        }

        public void setThirdSharePriceNo(String thirdSharePriceNo) {
            this.thirdSharePriceNo = thirdSharePriceNo;
        }
    }


    /**
     * Per-day guide price tied to a car model level and a city number rather than to a car id. It
     * holds workday (dayAmount), weekend and holiday amounts, each with a Max and a Min, and
     * guidePriceId is the record key. The level and city mirror the carModelLevel and cityNo that
     * a QueryThirdCarPriceReq carries.
     */
    public static class CarGuidePriceBean {

        /**
         * 车型等级
         */
        private String carModelLevel;

        /**
         * 城市编号
         */
        private String cityNo;

        /**
         * 工作日价格
         */
        private String dayAmount;

        /**
         * 工作日价格（最大值）
         */
        private String dayAmountMax;

        /**
         * 工作日价格（最小值）
         */
        private String dayAmountMin;

        /**
         * 主键号
         */
        private String guidePriceId;

        /**
         * 节假日价格
         */
        private String holidayAmount;

        /**
         * 节假日价格（最大值）
         */
        private String holidayAmountMax;

        /**
         * 节假日价格（最小值）
         */
        private String holidayAmountMin;

        /**
         * 周末日价格
         */
        private String weekendAmount;

        /**
         * 周末日价格（最大值）
         */
        private String weekendAmountMax;

        /**
         * 周末日价格（最小值）
         */
        private String weekendAmountMin;

        public String getCarModelLevel() {
            return carModelLevel;
        }

        public void setCarModelLevel(String carModelLevel) {
            this.carModelLevel = carModelLevel;
        }

        public String getCityNo() {
            return cityNo;
        }

        public void setCityNo(String cityNo) {
            this.cityNo = cityNo;
        }

        /**
         * Workday amount; dayAmountMax and dayAmountMin bound it, and the weekend and holiday
         * triples follow the same pattern.
         */
        public String getDayAmount() {
            return dayAmount;
        }

        public void setDayAmount(String dayAmount) {
            this.dayAmount = dayAmount;
        }

        public String getDayAmountMax() {
            return dayAmountMax;
        }

        public void setDayAmountMax(String dayAmountMax) {
            this.dayAmountMax = dayAmountMax;
        }

        public String getDayAmountMin() {
            return dayAmountMin;
        }

        public void setDayAmountMin(String dayAmountMin) {
            this.dayAmountMin = dayAmountMin;
        }

        /**
         * Primary key of the guide price record, distinct from the carId that CarPriceBean uses.
         */
        public String getGuidePriceId() {
            return guidePriceId;
        }

        public void setGuidePriceId(String guidePriceId) {
            this.guidePriceId = guidePriceId;
        }

        public String getHolidayAmount() {
            return holidayAmount;
        }

        public void setHolidayAmount(String holidayAmount) {
            this.holidayAmount = holidayAmount;
        }

        public String getHolidayAmountMax() {
            return holidayAmountMax;
        }

        public void setHolidayAmountMax(String holidayAmountMax) {
            this.holidayAmountMax = holidayAmountMax;
        }

        public String getHolidayAmountMin() {
            return holidayAmountMin;
        }

        public void setHolidayAmountMin(String holidayAmountMin) {
            this.holidayAmountMin = holidayAmountMin;
        }

        public String getWeekendAmount() {
            return weekendAmount;
        }

        public void setWeekendAmount(String weekendAmount) {
            this.weekendAmount = weekendAmount;
        }

        public String getWeekendAmountMax() {
            return weekendAmountMax;
        }

        public void setWeekendAmountMax(String weekendAmountMax) {
            this.weekendAmountMax = weekendAmountMax;
        }

        public String getWeekendAmountMin() {
            return weekendAmountMin;
        }

        public void setWeekendAmountMin(String weekendAmountMin) {
            this.weekendAmountMin = weekendAmountMin;
        }
    }

    /**
     * Default per-day price for one car, named by carId and carModelLevel, with workday, weekend
     * and holiday amounts but no bounds and no city. Its carModelLevel can be matched against
     * CarGuidePriceBean's to place each amount inside that guide's range.
     */
    public static class CarPriceBean {
        /**
         * 车辆编号
         */
        private String carId;

        /**
         * 车辆等级
         */
        private String carModelLevel;

        /**
         * 工作日价格
         */
        private String dayAmount;

        /**
         * 节假日日价格
         */
        private String holidayAmount;

        /**
         * 周末日价格
         */
        private String weekendAmount;

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarModelLevel() {
            return carModelLevel;
        }

        public void setCarModelLevel(String carModelLevel) {
            this.carModelLevel = carModelLevel;
        }

        /**
         * Workday amount as text; the weekend and holiday amounts come from their own getters and
         * are not derived from it.
         */
        public String getDayAmount() {
            return dayAmount;
        }

        public void setDayAmount(String dayAmount) {
            this.dayAmount = dayAmount;
        }

        public String getHolidayAmount() {
            return holidayAmount;
        }

        public void setHolidayAmount(String holidayAmount) {
            this.holidayAmount = holidayAmount;
        }

        public String getWeekendAmount() {
            return weekendAmount;
        }

        public void setWeekendAmount(String weekendAmount) {
            this.weekendAmount = weekendAmount;
        }
    }
}
