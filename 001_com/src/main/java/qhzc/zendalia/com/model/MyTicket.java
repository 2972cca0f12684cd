/*
 * Outer shell whose nested model holds a user coupon list. Each coupon carries a code, type,
 * money, name, validity start and end, remark and status as strings.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class MyTicket {
    public static class ModelBean {
        private List<UserCouponListBean> userCouponList;

        /**
         * Returns the stored list itself, which is null when absent, so a reader must check for
         * null before iterating.
         */
        public List<UserCouponListBean> getUserCouponList() {
            return userCouponList;
        }

        /**
         * Coupon entry in which every field has a getter except couponName, which is public and
         * read directly. couponMoney and the validity dates are strings, so sums and date
         * comparisons need parsing by the reader.
         */
        public static class UserCouponListBean {
            private String couponCode;
            private String couponType;
            private String couponMoney;
            private String name;
            public String couponName;
            private String staValidityDate;
            private String endValidityDate;
            private String remark;
            private String status;

            public String getCouponCode() {
                return couponCode;
            }

            public String getCouponType() {
                return couponType;
            }

            public String getCouponMoney() {
                return couponMoney;
            }

            public String getName() {
                return name;
            }

            public String getStaValidityDate() {
                return staValidityDate;
            }

            public String getEndValidityDate() {
                return endValidityDate;
            }

            public String getRemark() {
                return remark;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
