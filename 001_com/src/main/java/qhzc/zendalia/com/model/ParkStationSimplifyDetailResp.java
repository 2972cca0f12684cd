/*
 * Read-only view of a site's fee details as filled by deserialization. It has getters and no
 * setters, and the tiered overage rules are kept as a list of entries.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class ParkStationSimplifyDetailResp {


    /**
     * serviceFeeScheduling : 0
     * feeType : 0
     * serviceFeeBack : 0
     * parkOverLadderFeeRule : [{"fee":"10","count":3},{"fee":"20","count":6},{"fee":"30","count":10}]
     */

    private double serviceFeeScheduling;
    private int feeType;
    private double serviceFeeBack;
    private List<ParkOverLadderFeeRuleBean> parkOverLadderFeeRule;

    public double getServiceFeeScheduling() {
        return serviceFeeScheduling;
    }

    /**
     * Only a feeType of 1 counts as fixed. 0, as in the sample, and any other value return false.
     */
    public boolean isFixedFeeType() {
        return feeType == 1;
    }

    public double getServiceFeeBack() {
        return serviceFeeBack;
    }

    public List<ParkOverLadderFeeRuleBean> getParkOverLadderFeeRule() {
        return parkOverLadderFeeRule;
    }

    /**
     * Each rule pairs a fee, kept as text, with a count. Only the fee has a getter, so count is
     * set only by deserialization.
     */
    public static class ParkOverLadderFeeRuleBean {
        /**
         * fee : 10
         * count : 3
         */

        private String fee;
        private int count;

        public String getFee() {
            return fee;
        }
    }
}
