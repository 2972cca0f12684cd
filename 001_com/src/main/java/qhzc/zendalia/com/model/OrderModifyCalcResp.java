/*
 * Read-only price calculation result for an order change. It holds amounts as strings plus lists
 * of optional, simulated and reduced fees, coupons and promotions. Rows in optionalFeeList and
 * optionalAllFeeList use the shared OptionalFeeListBean type, and promotions use
 * PromotionListBean. Coupons, reduced fees and simulated fees use nested types declared here.
 * Money values are strings, so any arithmetic needs parsing first. Every list getter returns the
 * stored reference, which is null until assigned.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class OrderModifyCalcResp {
    /**
     * needPrePayPrice, totalPrice and prePayPriceTotal are separate figures; this class derives
     * none of them from the others.
     */
    private String needPrePayPrice;
    private String totalPrice;
    private String prePayPriceTotal;
    private List<OptionalFeeListBean> optionalFeeList;
    private List<SimulaFeeListBean> simulaFeeList;
    private List<NewCouponListBean> newCouponList;
    private List<PromotionListBean> promotionList;
    private String companyDiscountAmount;
    private String payedAct;
    private String activityOrderCancelNotice;
    private List<ReduceFeeListBean> reduceFeeList;
    /**
     * This list has the same element type as optionalFeeList but is kept as a second list; nothing
     * here links or merges the two.
     */
    private List<OptionalFeeListBean> optionalAllFeeList;

    public String getNeedPrePayPrice() {
        return needPrePayPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getPrePayPriceTotal() {
        return prePayPriceTotal;
    }

    public List<OptionalFeeListBean> getOptionalFeeList() {
        return optionalFeeList;
    }

    public List<SimulaFeeListBean> getSimulaFeeList() {
        return simulaFeeList;
    }

    public List<NewCouponListBean> getNewCouponList() {
        return newCouponList;
    }

    public List<PromotionListBean> getPromotionList() {
        return promotionList;
    }

    public String getCompanyDiscountAmount() {
        return companyDiscountAmount;
    }

    public String getPayedAct() {
        return payedAct;
    }

    public String getActivityOrderCancelNotice() {
        return activityOrderCancelNotice;
    }

    public List<ReduceFeeListBean> getReduceFeeList() {
        return reduceFeeList;
    }

    public List<OptionalFeeListBean> getOptionalAllFeeList() {
        return optionalAllFeeList;
    }

    /**
     * Coupon row holding amount, id, name, illustrate text, isShare, type, code, validity start
     * and end, valid and limitMessage, all as strings. Because of that, isShare and valid are not
     * booleans.
     */
    public static class NewCouponListBean {
        private String couponAmount;
        private String couponId;
        private String couponName;
        private String illustrate;
        private String isShare;
        private String couponType;
        private String couponCode;
        private String validityDateStart;
        private String validityDateEnd;
        private String valid;
        private String limitMessage;

        public String getCouponAmount() {
            return couponAmount;
        }

        public String getCouponId() {
            return couponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public String getIllustrate() {
            return illustrate;
        }

        public String getIsShare() {
            return isShare;
        }

        public String getCouponType() {
            return couponType;
        }

        public String getCouponCode() {
            return couponCode;
        }

        public String getValidityDateStart() {
            return validityDateStart;
        }

        public String getValidityDateEnd() {
            return validityDateEnd;
        }

        public String getValid() {
            return valid;
        }

        public String getLimitMessage() {
            return limitMessage;
        }
    }

    /**
     * Carries only a totalPrice string.
     */
    public static class ReduceFeeListBean {
        private String totalPrice;

        public String getTotalPrice() {
            return totalPrice;
        }
    }

    /**
     * Simulated fee row. Unlike the other nested rows, its code, totalPrice and count are
     * writable, so callers can adjust a row in place. count has a setter but no getter here.
     */
    public static class SimulaFeeListBean {
        private String code;
        private String name;
        private String priceCalcFomula;
        private String totalPrice;
        private String count;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public String getPriceCalcFomula() {
            return priceCalcFomula;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(String totalPrice) {
            this.totalPrice = totalPrice;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
