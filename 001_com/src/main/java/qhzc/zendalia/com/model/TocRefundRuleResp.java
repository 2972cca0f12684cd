/*
 * Wraps one refund rule made of a list of cancellation-refund policies plus fuel penalty, power
 * penalty and mileage cap, all three kept as text. The title and description of each policy stay
 * as raw Gson JsonObject trees, so callers must pick out the fields they need themselves.
 */
package qhzc.zendalia.com.model;

import com.google.gson.JsonObject;

import java.util.List;

public class TocRefundRuleResp {
    private Rule rule;

    public Rule getRule() {
        return rule;
    }

    public void setRule(Rule rule) {
        this.rule = rule;
    }

    /**
     * No field here has a default, so each stays null until it is set.
     */
    public static class Rule {
        private List<CancelPolicy> cancelPolicy;                        //取消退款规则明细
        private String oilFees;                                        //燃油罚金
        private String powerFees;                                        //电量罚金
        /**
         * The mileage cap is text like the fees, so a numeric comparison needs parsing by the
         * caller.
         */
        private String mileageLimit;                                    //车辆里程上限

        public List<CancelPolicy> getCancelPolicy() {
            return cancelPolicy;
        }

        public void setCancelPolicy(List<CancelPolicy> cancelPolicy) {
            this.cancelPolicy = cancelPolicy;
        }

        public String getOilFees() {
            return oilFees;
        }

        public void setOilFees(String oilFees) {
            this.oilFees = oilFees;
        }

        public String getPowerFees() {
            return powerFees;
        }

        public void setPowerFees(String powerFees) {
            this.powerFees = powerFees;
        }

        public String getMileageLimit() {
            return mileageLimit;
        }

        public void setMileageLimit(String mileageLimit) {
            this.mileageLimit = mileageLimit;
        }

        public static class CancelPolicy {
            /**
             * The title and description are unparsed JSON objects, so reading display text from
             * them is left to the caller.
             */
            private JsonObject title;                                            //退款方案标题
            private JsonObject desc;                                            //退款方案说明

            public JsonObject getTitle() {
                return title;
            }

            public void setTitle(JsonObject title) {
                this.title = title;
            }

            public JsonObject getDesc() {
                return desc;
            }

            public void setDesc(JsonObject desc) {
                this.desc = desc;
            }
        }
    }


}
