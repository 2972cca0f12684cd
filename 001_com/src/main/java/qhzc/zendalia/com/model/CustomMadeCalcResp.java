/*
 * Holds a rental price calculation result: rent days, pickup and return times, several totals and
 * a list of simulated fee lines. Each fee line has a unit price, a count, formula text and a
 * total. Every amount is kept as a String and nothing here does arithmetic, so any sum or
 * comparison needs parsing by the caller. Lists are returned as the held references and are null
 * until filled.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

public class CustomMadeCalcResp {
    private String rentDay;//租车天数
    private String carInDateTimeOrder;//还车日期
    private String carOutDateTimeOrder;//用车日期
    private String totalPrice;//自定义项
    /**
     * totalPriceReal sits beside totalPrice as a separate string; neither is computed from the
     * other here.
     */
    private String totalPriceReal;//实际支付（不从押金中扣除）
    /**
     * Both lists have getters but no setters in this class.
     */
    private List<OptionalFeeListBean> optionalAllFeeList;
    private List<SimulaFeeListBean> simulaFeeList;
    private String firstDayPrice;//首日价格
    private String prePayPrice;//	预付款
    private String totalSimulaFee;//费用明细
    private String totalOptions;//ti+优惠服务
    private String promotionPrice;//优惠金额
    private String preAuthAmount;//预授权 总费用
    private String useMopBCAmountText;//报瑕金减免
    private String useMopCXAmountText;//赠险
    private String totalReduce;

    private String totalPriceNoMop;

    public String getPrePayPrice() {
        return prePayPrice;
    }

    public String getRentDay() {
        return rentDay;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public String getCarInDateTimeOrder() {
        return carInDateTimeOrder;
    }

    public void setCarInDateTimeOrder(String carInDateTimeOrder) {
        this.carInDateTimeOrder = carInDateTimeOrder;
    }

    public String getCarOutDateTimeOrder() {
        return carOutDateTimeOrder;
    }

    public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
        this.carOutDateTimeOrder = carOutDateTimeOrder;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPriceReal() {
        return totalPriceReal;
    }

    public void setTotalPriceReal(String totalPriceReal) {
        this.totalPriceReal = totalPriceReal;
    }

    public List<OptionalFeeListBean> getOptionalAllFeeList() {
        return optionalAllFeeList;
    }

    public List<SimulaFeeListBean> getSimulaFeeList() {
        return simulaFeeList;
    }

    /**
     * One simulated fee line. Unlike the outer response it implements Serializable, so a single
     * line can go through Java serialization on its own.
     */
    public static class SimulaFeeListBean implements Serializable {
        /**
         * desc : 取车：4月1日周三 06:10返还：4月1日周三 10:10
         * count : 0
         * priceCalcFomula : 0元 * 0分钟
         * name : 不足半天
         * priceUnitDesc : 元/0分钟
         * isOtherFee : 0
         * singlePrice : 0.00
         * code : 9011data
         * fullName : 不足半天0.00元/0分钟0元 * 0分钟
         * totalPrice : 0.00
         */

        private String desc;
        /**
         * count, singlePrice and totalPrice are text. In the sample above, count "0" times
         * singlePrice "0.00" gives totalPrice "0.00", but this class neither recomputes nor checks
         * totalPrice.
         */
        private String count;
        private String priceCalcFomula;
        private String name;
        private String priceUnitDesc;
        /**
         * isOtherFee is a text flag, "0" in the sample, so callers compare it as a string.
         */
        private String isOtherFee;
        private String singlePrice;
        private String code;
        /**
         * In the sample, fullName is name, singlePrice, priceUnitDesc and priceCalcFomula joined
         * with no separator: "不足半天" + "0.00" + "元/0分钟" + "0元 * 0分钟". It is stored, not built here,
         * so changing one of those parts does not update it.
         */
        private String fullName;
        private String totalPrice;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPriceUnitDesc() {
            return priceUnitDesc;
        }

        public void setPriceUnitDesc(String priceUnitDesc) {
            this.priceUnitDesc = priceUnitDesc;
        }

        public String getIsOtherFee() {
            return isOtherFee;
        }

        public void setIsOtherFee(String isOtherFee) {
            this.isOtherFee = isOtherFee;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }
    }
}
