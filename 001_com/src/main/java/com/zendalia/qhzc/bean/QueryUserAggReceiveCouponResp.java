/*
 * Response for one coupon-bag activity: its name, its start and end time texts, an integer status,
 * and a list of bags. Each bag (CouponStrategy) carries a name, a description, a receive status
 * and a racId, plus a list of CouponS entries. Each CouponS is a coupon name with a count. Data
 * nests from activity to bags to coupons, and the classes only have getters and setters.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class QueryUserAggReceiveCouponResp {

    private String actiName; //活动名称
    private String actiEndTimeText; // 活动结束时间
    private String actiStartTimeText; // 活动开始时间
    //活动状态
    private int actiStatus;
    private List<CouponStrategy> couponBagList;

    public String getActiName() {
        return actiName;
    }

    public void setActiName(String actiName) {
        this.actiName = actiName;
    }

    public String getActiEndTimeText() {
        return actiEndTimeText;
    }

    public void setActiEndTimeText(String actiEndTimeText) {
        this.actiEndTimeText = actiEndTimeText;
    }

    public String getActiStartTimeText() {
        return actiStartTimeText;
    }

    public void setActiStartTimeText(String actiStartTimeText) {
        this.actiStartTimeText = actiStartTimeText;
    }

    public int getActiStatus() {
        return actiStatus;
    }

    public void setActiStatus(int actiStatus) {
        this.actiStatus = actiStatus;
    }

    public List<CouponStrategy> getCouponBagList() {
        return couponBagList;
    }

    public void setCouponBagList(List<CouponStrategy> couponBagList) {
        this.couponBagList = couponBagList;
    }

    /**
     * Non-static inner class, so an instance can only be created through an enclosing response
     * object. The same holds for CouponStrategy.
     */
    public class CouponS {
        private int count; //优惠券数量
        private String couponName;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }
    }

    public class CouponStrategy {
        /**
         * Coupons contained in this bag, each with its own count.
         */
        private List<CouponS> couponStrategyList;

        private String name;//优惠券名称
        private String illustrate;//优惠券说明
        private int receiveStatus;//领取状态
        /**
         * The racId is a String here, while SendAggReceiveActiCouponReq takes it as a long, so
         * passing it on needs a conversion.
         */
        private String racId;

        public List<CouponS> getCouponStrategyList() {
            return couponStrategyList;
        }

        public void setCouponStrategyList(List<CouponS> couponStrategyList) {
            this.couponStrategyList = couponStrategyList;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIllustrate() {
            return illustrate;
        }

        public void setIllustrate(String illustrate) {
            this.illustrate = illustrate;
        }

        public int getReceiveStatus() {
            return receiveStatus;
        }

        public void setReceiveStatus(int receiveStatus) {
            this.receiveStatus = receiveStatus;
        }

        public String getRacId() {
            return racId;
        }

        public void setRacId(String racId) {
            this.racId = racId;
        }
    }
}
