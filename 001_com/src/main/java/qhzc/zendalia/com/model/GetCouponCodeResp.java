/*
 * Answer holding a list of coupons, each giving only a discount amount as a string. The list
 * itself may be null when absent.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class GetCouponCodeResp {
    private List<CouponVoBean> couponList;

    public List<CouponVoBean> getCouponList() {
        return couponList;
    }

    public static class CouponVoBean {
        private String discountAmount;

        public String getDiscountAmount() {
            return discountAmount;
        }
    }
}
