/*
 * Returns one page of custom-made orders with a total and a pageNo, both as Strings. Each ListBean
 * row carries its order number, order and trip times, addresses, seat count, price, status and car
 * level codes with display texts, a predicted income and a list of car brands. The times come in
 * two forms: a long value and a separate display String.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * @Description 查询订单 定制单返回
 */
public class QueryOrderCustomMadeListResp {

    /**
     * total and pageNo are Strings, so paging logic must parse them and handle null.
     */
    private String total;
    private String pageNo;
    /**
     * Null until set; getList returns this same reference.
     */
    private List<ListBean> list;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        private String orderNo;
        /**
         * orderDate, caroutDatetimeOrder and carinDatetimeOrder are primitive longs that default
         * to 0 when absent; the matching "Text" Strings are independent of them and are not
         * derived here.
         */
        private long orderDate;
        private String orderDateText;
        private long caroutDatetimeOrder;
        private String seatNum;
        private String carinAddress;
        private String customMadeSta;
        private String caroutCityId;
        private String orderTotalPrice;
        /**
         * These display strings pair with the long times; updating one does not update the other.
         */
        private String carinDatetimeOrderText;
        private String caroutDatetimeOrderText;
        private String customMadeStaText;
        private String carModelLevelText;
        /**
         * predictIncome appears only in this list row and not in the detail or page-list
         * responses.
         */
        private String predictIncome;
        private String carModelLevel;
        private long carinDatetimeOrder;
        private String caroutAddress;
        private String caroutAddressShort;
        private String carinAddressShort;
        /**
         * Each entry is a brand number and a brand name; the list is null when never set.
         */
        private List<CarBrandListBean> carBrandList;

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(long orderDate) {
            this.orderDate = orderDate;
        }

        public String getOrderDateText() {
            return orderDateText;
        }

        public void setOrderDateText(String orderDateText) {
            this.orderDateText = orderDateText;
        }

        public String getCaroutCityId() {
            return caroutCityId;
        }

        public void setCaroutCityId(String caroutCityId) {
            this.caroutCityId = caroutCityId;
        }

        public String getPredictIncome() {
            return predictIncome;
        }

        public void setPredictIncome(String predictIncome) {
            this.predictIncome = predictIncome;
        }

        public long getCaroutDatetimeOrder() {
            return caroutDatetimeOrder;
        }

        public void setCaroutDatetimeOrder(long caroutDatetimeOrder) {
            this.caroutDatetimeOrder = caroutDatetimeOrder;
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

        public String getCarinAddress() {
            return carinAddress;
        }

        public void setCarinAddress(String carinAddress) {
            this.carinAddress = carinAddress;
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

        public long getCarinDatetimeOrder() {
            return carinDatetimeOrder;
        }

        public void setCarinDatetimeOrder(long carinDatetimeOrder) {
            this.carinDatetimeOrder = carinDatetimeOrder;
        }

        public String getCarinDatetimeOrderText() {
            return carinDatetimeOrderText;
        }

        public void setCarinDatetimeOrderText(String carinDatetimeOrderText) {
            this.carinDatetimeOrderText = carinDatetimeOrderText;
        }

        public String getCustomMadeSta() {
            return customMadeSta;
        }

        public void setCustomMadeSta(String customMadeSta) {
            this.customMadeSta = customMadeSta;
        }

        public String getCarModelLevelText() {
            return carModelLevelText;
        }

        public void setCarModelLevelText(String carModelLevelText) {
            this.carModelLevelText = carModelLevelText;
        }

        public String getCaroutAddressShort() {
            return caroutAddressShort;
        }

        public void setCaroutAddressShort(String caroutAddressShort) {
            this.caroutAddressShort = caroutAddressShort;
        }

        public String getCaroutDatetimeOrderText() {
            return caroutDatetimeOrderText;
        }

        public void setCaroutDatetimeOrderText(String caroutDatetimeOrderText) {
            this.caroutDatetimeOrderText = caroutDatetimeOrderText;
        }

        /**
         * Declared after the methods; its place in the class does not matter, and getCustomMadeNo
         * and setCustomMadeNo use it like any other field.
         */
        private String customMadeNo;

        public List<CarBrandListBean> getCarBrandList() {
            return carBrandList;
        }

        public void setCarBrandList(List<CarBrandListBean> carBrandList) {
            this.carBrandList = carBrandList;
        }

        /**
         * Pairs a brand number with its brand name, unlike the detail response, which holds only
         * brand numbers.
         */
        public static class CarBrandListBean {

            private String carBrandNo;
            private String carBrand;

            public String getCarBrandNo() {
                return carBrandNo;
            }

            public void setCarBrandNo(String carBrandNo) {
                this.carBrandNo = carBrandNo;
            }

            public String getCarBrand() {
                return carBrand;
            }

            public void setCarBrand(String carBrand) {
                this.carBrand = carBrand;
            }
        }
    }
}
