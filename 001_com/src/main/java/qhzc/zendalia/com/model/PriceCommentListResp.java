/*
 * Response listing costs of returning a car to other cities. takeCarCityVo describes the pick-up
 * city, and priceElsewhereCostList holds entries that each name a return city by carInCityNo and
 * carInCityName with a totalCost. The paging fields total, totalRecords and pageNo arrive as
 * strings. The two nested beans mirror each other: the pick-up bean uses out-prefixed names and
 * coordinates, and each cost entry uses in-prefixed ones, plus a carOutCityNo that has the same
 * name as the pick-up bean's field.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 异地费用说明
 */
public class PriceCommentListResp {
    /**
     * Has the same field name, carOutCityNo, as the filter sent in PriceCommentListReq.
     */
    private TakeCarCityVoBean takeCarCityVo;
    /**
     * Paging counters kept as strings; callers must parse them before any arithmetic, and a
     * non-numeric value fails at that point, not during deserialization.
     */
    private String total;
    private String totalRecords;
    private String pageNo;
    /**
     * Stays null rather than an empty list if nothing assigns it, so check for null before
     * iterating.
     */
    private List<PriceElsewhereCostListBean> priceElsewhereCostList;

    public TakeCarCityVoBean getTakeCarCityVo() {
        return takeCarCityVo;
    }

    public void setTakeCarCityVo(TakeCarCityVoBean takeCarCityVo) {
        this.takeCarCityVo = takeCarCityVo;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public List<PriceElsewhereCostListBean> getPriceElsewhereCostList() {
        return priceElsewhereCostList;
    }

    public void setPriceElsewhereCostList(List<PriceElsewhereCostListBean> priceElsewhereCostList) {
        this.priceElsewhereCostList = priceElsewhereCostList;
    }


    /**
     * Pick-up city record: audit fields (createdBy, updatedBy, dateCreated, dateUpdated), a home
     * flag, and out-prefixed name, number and coordinates.
     */
    public static class TakeCarCityVoBean {
        private String createdBy;
        /**
         * Primitive longs, so an absent date reads as 0, not null.
         */
        private long dateCreated;
        private long dateUpdated;
        /**
         * A string flag, so test it with equals("1"), not numerically.
         */
        private String home;//是否首页显示城市 1是 0否
        private String outHumpPinyins;
        private String outHumpPinyinsFull;
        /**
         * Coordinates stay strings here; unlike Parkmodel there is no parsed getter, so callers
         * parse and handle bad input themselves.
         */
        private String outLatitude;
        private String outLongitude;
        private String carOutCityName;
        private String carOutCityNo;
        private String updatedBy;

        public long getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(long dateCreated) {
            this.dateCreated = dateCreated;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }

        public String getOutLongitude() {
            return outLongitude;
        }

        public void setOutLongitude(String outLongitude) {
            this.outLongitude = outLongitude;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getOutHumpPinyins() {
            return outHumpPinyins;
        }

        public void setOutHumpPinyins(String outHumpPinyins) {
            this.outHumpPinyins = outHumpPinyins;
        }

        public String getOutLatitude() {
            return outLatitude;
        }

        public void setOutLatitude(String outLatitude) {
            this.outLatitude = outLatitude;
        }

        public String getCarOutCityName() {
            return carOutCityName;
        }

        public void setCarOutCityName(String carOutCityName) {
            this.carOutCityName = carOutCityName;
        }

        public String getCarOutCityNo() {
            return carOutCityNo;
        }

        public void setCarOutCityNo(String carOutCityNo) {
            this.carOutCityNo = carOutCityNo;
        }

        public String getOutHumpPinyinsFull() {
            return outHumpPinyinsFull;
        }

        public void setOutHumpPinyinsFull(String outHumpPinyinsFull) {
            this.outHumpPinyinsFull = outHumpPinyinsFull;
        }

        public long getDateUpdated() {
            return dateUpdated;
        }

        public void setDateUpdated(long dateUpdated) {
            this.dateUpdated = dateUpdated;
        }

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }
    }

    /**
     * One cost row: return city number and name, pick-up city number, totalCost, audit fields, a
     * home field, a plate prefix and in-prefixed location data.
     */
    public static class PriceElsewhereCostListBean {
        private String carInCityNo;
        private String carInCityName;
        private String carOutCityNo;
        /**
         * Primitive long like dateUpdated below, so an unset date is 0.
         */
        private long dateCreated;
        /**
         * Kept as a string; parse or format it where it is shown.
         */
        private String totalCost;
        private String createdBy;
        private long dateUpdated;
        /**
         * Same name as the 1/0 home flag in TakeCarCityVoBean, but no comment here states its
         * values.
         */
        private String home;
        private String inHumpPinyins;
        /**
         * Getter only, so code outside the class cannot assign it through a method.
         */
        private String platePrefix;
        private String inHumpPinyinsFull;
        /**
         * Latitude and longitude as strings; callers parse them, as for the out-prefixed pair in
         * TakeCarCityVoBean.
         */
        private String inLatitude;
        private String inLongitude;
        private String updatedBy;

        public String getPlatePrefix() {
            return platePrefix;
        }

        public String getUpdatedBy() {
            return updatedBy;
        }

        public void setUpdatedBy(String updatedBy) {
            this.updatedBy = updatedBy;
        }

        public String getCarInCityName() {
            return carInCityName;
        }

        public void setCarInCityName(String carInCityName) {
            this.carInCityName = carInCityName;
        }

        public long getDateUpdated() {
            return dateUpdated;
        }

        public void setDateUpdated(long dateUpdated) {
            this.dateUpdated = dateUpdated;
        }

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }

        public String getCarInCityNo() {
            return carInCityNo;
        }

        public void setCarInCityNo(String carInCityNo) {
            this.carInCityNo = carInCityNo;
        }

        public String getInHumpPinyinsFull() {
            return inHumpPinyinsFull;
        }

        public void setInHumpPinyinsFull(String inHumpPinyinsFull) {
            this.inHumpPinyinsFull = inHumpPinyinsFull;
        }

        public long getDateCreated() {
            return dateCreated;
        }

        public void setDateCreated(long dateCreated) {
            this.dateCreated = dateCreated;
        }

        public String getInLongitude() {
            return inLongitude;
        }

        public void setInLongitude(String inLongitude) {
            this.inLongitude = inLongitude;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public void setCreatedBy(String createdBy) {
            this.createdBy = createdBy;
        }

        public String getInHumpPinyins() {
            return inHumpPinyins;
        }

        public void setInHumpPinyins(String inHumpPinyins) {
            this.inHumpPinyins = inHumpPinyins;
        }

        public String getCarOutCityNo() {
            return carOutCityNo;
        }

        public void setCarOutCityNo(String carOutCityNo) {
            this.carOutCityNo = carOutCityNo;
        }

        public String getInLatitude() {
            return inLatitude;
        }

        public void setInLatitude(String inLatitude) {
            this.inLatitude = inLatitude;
        }

        public String getTotalCost() {
            return totalCost;
        }

        public void setTotalCost(String totalCost) {
            this.totalCost = totalCost;
        }
    }
}
