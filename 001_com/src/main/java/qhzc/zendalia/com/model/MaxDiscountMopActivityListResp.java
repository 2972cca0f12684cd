/*
 * Models a reply that pairs rent products with their largest-discount activity. The outer list
 * holds entries, and each entry pairs a product ID with a nested activity object carrying name,
 * description, discount amount and ID, all as strings. To reach activity data, a reader goes from
 * the list to an entry, then calls getMaxDiscountMopActivity and reads that object's getters.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class MaxDiscountMopActivityListResp {
    /**
     * Stays null until a setter or deserializer fills it, so callers should check for null before
     * iterating.
     */
    private List<MopActivityBiuConditionBean> mopActivityBiuConditionList;

    public List<MopActivityBiuConditionBean> getMopActivityBiuConditionList() {
        return mopActivityBiuConditionList;
    }

    public void setMopActivityBiuConditionList(List<MopActivityBiuConditionBean> mopActivityBiuConditionList) {
        this.mopActivityBiuConditionList = mopActivityBiuConditionList;
    }

    public static class MopActivityBiuConditionBean {
        /**
         * 产品id
         */
        private String rentProductId;
        /**
         * Null until set, so getMaxDiscountMopActivity may return null and callers must check
         * before reading the activity's fields.
         */
        private MopActivityBean maxDiscountMopActivity;

        public String getRentProductId() {
            return rentProductId;
        }

        public void setRentProductId(String rentProductId) {
            this.rentProductId = rentProductId;
        }

        public MopActivityBean getMaxDiscountMopActivity() {
            return maxDiscountMopActivity;
        }

        public void setMaxDiscountMopActivity(MopActivityBean maxDiscountMopActivity) {
            this.maxDiscountMopActivity = maxDiscountMopActivity;
        }

        public static class MopActivityBean {
            private String activityName;
            /**
             * 活动描述
             */
            private String activityDesc;
            /**
             * 立减折扣
             */
            private String disCountAmount;
            private String id;

            public String getActivityName() {
                return activityName;
            }

            public void setActivityName(String activityName) {
                this.activityName = activityName;
            }

            public String getActivityDesc() {
                return activityDesc;
            }

            /**
             * Returns the discount as raw text with no parsing, unlike the usable count in
             * MaxDiscountCountMopResp, which is converted to an int on read.
             */
            public String getDisCountAmount() {
                return disCountAmount;
            }

            public void setDisCountAmount(String disCountAmount) {
                this.disCountAmount = disCountAmount;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
