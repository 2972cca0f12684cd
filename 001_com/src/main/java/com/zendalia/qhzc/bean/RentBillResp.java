/*
 * Models a rental bill in five parts: renter contact details; base order information with booked
 * and actual pickup and return times, places and rental days; the fee breakdown with its total;
 * deposits paid; and the fee scale of unit prices. Every value, including prices and counts, is a
 * String, and every member is a plain getter or setter, so nothing here computes or checks a
 * total. Each part and the nested fee list is a separate object that stays null until set, so a
 * caller walking from orderFee down to feeList must check every level.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class RentBillResp {

    /**
     * Renter name, mobile and ID number, returned exactly as stored; null if no customer block was
     * set.
     */
    private CustomerBean customer;
    private OrderBaseInfoBean orderBaseInfo;
    /**
     * Line items are reached through getOrderFee().getFeeList(), and either step may return null.
     */
    private OrderFeeBean orderFee;
    /**
     * May be null, empty or hold several deposit entries; the list keeps the order it was given
     * in.
     */
    private List<DepositListBean> depositList;
    /**
     * A unit-price table kept apart from the charged lines in orderFee. Nothing links the two, and
     * the sample codes CHEZUJIN and CHEZUJINSMALL differ, so a match by code cannot be assumed.
     */
    private List<OrderFeeScaleBean> orderFeeScale;

    public CustomerBean getCustomer() {
        return customer;
    }

    public void setCustomer(CustomerBean customer) {
        this.customer = customer;
    }

    public OrderBaseInfoBean getOrderBaseInfo() {
        return orderBaseInfo;
    }

    public void setOrderBaseInfo(OrderBaseInfoBean orderBaseInfo) {
        this.orderBaseInfo = orderBaseInfo;
    }

    public OrderFeeBean getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(OrderFeeBean orderFee) {
        this.orderFee = orderFee;
    }

    public List<DepositListBean> getDepositList() {
        return depositList;
    }

    public void setDepositList(List<DepositListBean> depositList) {
        this.depositList = depositList;
    }

    public List<OrderFeeScaleBean> getOrderFeeScale() {
        return orderFeeScale;
    }

    public void setOrderFeeScale(List<OrderFeeScaleBean> orderFeeScale) {
        this.orderFeeScale = orderFeeScale;
    }

    /**
     * Static nested class, so it can be created and set without an enclosing RentBillResp.
     */
    public static class CustomerBean {

        private String rentUmIDNo;
        private String rentUmMobile;
        private String rentUmName;


        public String getRentUmIDNo() {
            return rentUmIDNo;
        }

        public void setRentUmIDNo(String rentUmIDNo) {
            this.rentUmIDNo = rentUmIDNo;
        }

        public String getRentUmMobile() {
            return rentUmMobile;
        }

        public void setRentUmMobile(String rentUmMobile) {
            this.rentUmMobile = rentUmMobile;
        }

        public String getRentUmName() {
            return rentUmName;
        }

        public void setRentUmName(String rentUmName) {
            this.rentUmName = rentUmName;
        }
    }

    /**
     * Pairs each booked value (suffix Order, or no suffix for addresses) with an actual one
     * (suffix Act). Examples are carOutDateTimeOrder with carOutDateTimeAct, carInAddress with
     * carInAddressAct, and rentDayOrder with rentDayAct. Nothing here derives one from the other.
     */
    public static class OrderBaseInfoBean {

        private String carId;
        private String carModelAcronym;
        private String carFeatureName;
        private String carOutDateTimeOrder;
        private String carOutAddress;
        private String carInDateTimeOrder;
        private String carInAddress;
        private String carOutDateTimeAct;
        private String carOutAddressAct;
        private String carInDateTimeAct;
        private String carInAddressAct;
        /**
         * Rental day counts are text; parse them before comparing booked against actual, since
         * string comparison would put "10" before "9".
         */
        private String rentDayOrder;
        private String rentDayAct;
        /**
         * A status code with orderStatusText as its label; the two are set separately and nothing
         * keeps them in step.
         */
        private String orderStatus;
        private String orderStatusText;

        public String getCarFeatureName() {
            return carFeatureName;
        }

        public void setCarFeatureName(String carFeatureName) {
            this.carFeatureName = carFeatureName;
        }

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarInAddressAct() {
            return carInAddressAct;
        }

        public void setCarInAddressAct(String carInAddressAct) {
            this.carInAddressAct = carInAddressAct;
        }

        public String getCarInAddress() {
            return carInAddress;
        }

        public void setCarInAddress(String carInAddress) {
            this.carInAddress = carInAddress;
        }

        public String getCarInDateTimeAct() {
            return carInDateTimeAct;
        }

        public void setCarInDateTimeAct(String carInDateTimeAct) {
            this.carInDateTimeAct = carInDateTimeAct;
        }

        public String getCarInDateTimeOrder() {
            return carInDateTimeOrder;
        }

        public void setCarInDateTimeOrder(String carInDateTimeOrder) {
            this.carInDateTimeOrder = carInDateTimeOrder;
        }

        public String getCarModelAcronym() {
            return carModelAcronym;
        }

        public void setCarModelAcronym(String carModelAcronym) {
            this.carModelAcronym = carModelAcronym;
        }

        public String getCarOutAddressAct() {
            return carOutAddressAct;
        }

        public void setCarOutAddressAct(String carOutAddressAct) {
            this.carOutAddressAct = carOutAddressAct;
        }

        public String getCarOutAddress() {
            return carOutAddress;
        }

        public void setCarOutAddress(String carOutAddress) {
            this.carOutAddress = carOutAddress;
        }

        public String getCarOutDateTimeAct() {
            return carOutDateTimeAct;
        }

        public void setCarOutDateTimeAct(String carOutDateTimeAct) {
            this.carOutDateTimeAct = carOutDateTimeAct;
        }

        public String getCarOutDateTimeOrder() {
            return carOutDateTimeOrder;
        }

        public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
            this.carOutDateTimeOrder = carOutDateTimeOrder;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }

        public String getOrderStatusText() {
            return orderStatusText;
        }

        public void setOrderStatusText(String orderStatusText) {
            this.orderStatusText = orderStatusText;
        }

        public String getRentDayAct() {
            return rentDayAct;
        }

        public void setRentDayAct(String rentDayAct) {
            this.rentDayAct = rentDayAct;
        }

        public String getRentDayOrder() {
            return rentDayOrder;
        }

        public void setRentDayOrder(String rentDayOrder) {
            this.rentDayOrder = rentDayOrder;
        }
    }

    /**
     * feeActualTotalAmount is a stored string, not a sum of feeList, so it and the lines agree
     * only if the supplier made them agree.
     */
    public static class OrderFeeBean {

        private String feeActualTotalAmount;
        private List<FeeListBean> feeList;

        public String getFeeActualTotalAmount() {
            return feeActualTotalAmount;
        }

        public void setFeeActualTotalAmount(String feeActualTotalAmount) {
            this.feeActualTotalAmount = feeActualTotalAmount;
        }

        public List<FeeListBean> getFeeList() {
            return feeList;
        }

        public void setFeeList(List<FeeListBean> feeList) {
            this.feeList = feeList;
        }

        /**
         * One charge line. In the sample, singlePrice 80.00 times count 1.0 gives totalPrice
         * 80.00, and priceCalcFomula records this as the text "80.00*1". The class does no
         * arithmetic, so these values are only as consistent as they were when set.
         */
        public static class FeeListBean {
            /**
             * recordId : 2216534
             * code : CHEZUJIN
             * name : 租金
             * singlePrice : 80.00
             * desc :
             * priceCalcFomula : 80.00*1
             * remark :
             * fullName : 车租金
             * isOtherFee : 0
             * count : 1.0
             * priceUnitDesc : 天
             * totalPrice : 80.00
             */

            private String recordId;
            private String code;
            private String name;
            private String singlePrice;
            /**
             * The sample shows desc and remark as empty, so expect "" as well as null here.
             */
            private String desc;
            private String priceCalcFomula;
            private String remark;
            private String fullName;
            /**
             * A string flag, "0" in the sample, not a boolean; compare it as text.
             */
            private String isOtherFee;
            /**
             * Fractional text such as "1.0": Integer.parseInt("1.0") throws NumberFormatException,
             * so parse it as a decimal.
             */
            private String count;
            private String priceUnitDesc;
            /**
             * The line total as text, e.g. "80.00"; use a decimal type when summing lines to avoid
             * floating-point drift.
             */
            private String totalPrice;

            public String getRecordId() {
                return recordId;
            }

            public void setRecordId(String recordId) {
                this.recordId = recordId;
            }

            public String getCode() {
                return code;
            }

            public void setCode(String code) {
                this.code = code;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSinglePrice() {
                return singlePrice;
            }

            public void setSinglePrice(String singlePrice) {
                this.singlePrice = singlePrice;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getPriceCalcFomula() {
                return priceCalcFomula;
            }

            public void setPriceCalcFomula(String priceCalcFomula) {
                this.priceCalcFomula = priceCalcFomula;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getFullName() {
                return fullName;
            }

            public void setFullName(String fullName) {
                this.fullName = fullName;
            }

            public String getIsOtherFee() {
                return isOtherFee;
            }

            public void setIsOtherFee(String isOtherFee) {
                this.isOtherFee = isOtherFee;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public String getPriceUnitDesc() {
                return priceUnitDesc;
            }

            public void setPriceUnitDesc(String priceUnitDesc) {
                this.priceUnitDesc = priceUnitDesc;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(String totalPrice) {
                this.totalPrice = totalPrice;
            }
        }
    }

    /**
     * In the sample, payMode is a display label rather than a code. depositCode does not appear in
     * the sample, so expect it to be null when the source omits it.
     */
    public static class DepositListBean {
        /**
         * depositName : 总成押金
         * amount : 500.00
         * payMode : 微信支付
         */

        private String amount;
        private String depositCode;
        private String depositName;
        private String payMode;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getDepositCode() {
            return depositCode;
        }

        public void setDepositCode(String depositCode) {
            this.depositCode = depositCode;
        }

        public String getDepositName() {
            return depositName;
        }

        public void setDepositName(String depositName) {
            this.depositName = depositName;
        }

        public String getPayMode() {
            return payMode;
        }

        public void setPayMode(String payMode) {
            this.payMode = payMode;
        }
    }

    /**
     * A price-list entry giving feeSinglePrice per feeUnit, e.g. 80.00 per 天 in the sample. It
     * carries no count and no total.
     */
    public static class OrderFeeScaleBean {
        /**
         * feeCode : CHEZUJINSMALL
         * feeName : 基础租金
         * feeSinglePrice : 80.00
         * feeUnit : 天
         */

        private String feeCode;
        private String feeName;
        /**
         * Unit price as text; it is not tied to the singlePrice of any fee line.
         */
        private String feeSinglePrice;
        private String feeUnit;

        public String getFeeCode() {
            return feeCode;
        }

        public void setFeeCode(String feeCode) {
            this.feeCode = feeCode;
        }

        public String getFeeName() {
            return feeName;
        }

        public void setFeeName(String feeName) {
            this.feeName = feeName;
        }

        public String getFeeSinglePrice() {
            return feeSinglePrice;
        }

        public void setFeeSinglePrice(String feeSinglePrice) {
            this.feeSinglePrice = feeSinglePrice;
        }

        public String getFeeUnit() {
            return feeUnit;
        }

        public void setFeeUnit(String feeUnit) {
            this.feeUnit = feeUnit;
        }
    }
}
