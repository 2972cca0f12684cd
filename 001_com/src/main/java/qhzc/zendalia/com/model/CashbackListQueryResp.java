/*
 * Response with a cashback activity's id, tip, offered amounts, default amounts and supported
 * channel codes. getDefaultMoney picks a recharge amount from the first default entry, and three
 * flags check the channel list for fixed codes. CashbackBean pairs a bonus with a recharge amount,
 * and its getBonusAmt hides a bonus that equals zero.
 */
package qhzc.zendalia.com.model;

import java.math.BigDecimal;
import java.util.List;

/**
 * 返回赠送的金额列表
 */

public class CashbackListQueryResp {
    private String activityId;           //activityId   活动id
    private String activityTip;          //activityTip  活动描述提示
    private List<CashbackBean> cashbackList; //cashbackList 优惠充值金额集合
    private List<CashbackBean> defaultRecList; //defaultRecList 优惠金额默认推荐充值金额集合
    private List<String> prefCapChannelList;//返券支持的充值渠道列表

    /**
     * 获取默认充值的金额
     *
     * @return 金额
     */
    public String getDefaultMoney() {
        // Fallback used when the default list is null or empty.
        String defaultMoney = "50";
        // Only the first entry counts: for the list [ {rechargeAmt "100"}, {rechargeAmt "200"} ]
        // the result is "100". If that entry's rechargeAmt is null, null is returned, not "50".
        if (defaultRecList != null && defaultRecList.size() > 0) {
            CashbackBean recBean = defaultRecList.get(0);
            defaultMoney = recBean.getRechargeAmt();
        }
        return defaultMoney;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getActivityTip() {
        return activityTip;
    }

    public List<CashbackBean> getCashbackList() {
        return cashbackList;
    }

    public List<CashbackBean> getDefaultRecList() {
        return defaultRecList;
    }

    /**
     * 是否有微信
     */
    public boolean isHaveWeChatCapChannel() {
        // A null list gives false; otherwise the result depends only on whether the code "T002" is
        // in the list. The next two methods do the same for "T003" and "T015".
        return prefCapChannelList != null && prefCapChannelList.size() > 0 && prefCapChannelList.contains("T002");
    }

    /**
     * 是否有支付宝
     */
    public boolean isHaveAlipayCapChannel() {
        return prefCapChannelList != null && prefCapChannelList.size() > 0 && prefCapChannelList.contains("T003");
    }

    /**
     * 是否有招行一网通
     */
    public boolean isHaveCMBAllInOneCapChannel() {
        return prefCapChannelList != null && prefCapChannelList.size() > 0 && prefCapChannelList.contains("T015");
    }


    @Override
    public String toString() {
        return "CashbackListQueryResp{" +
                "activityId='" + activityId + '\'' +
                ", activityTip='" + activityTip + '\'' +
                ", cashbackList=" + cashbackList +
                ", defaultRecList=" + defaultRecList +
                ", prefCapChannelList=" + prefCapChannelList +
                '}';
    }

    public static class CashbackBean {
        private String bonusAmt;    //赠送金额
        private String rechargeAmt; //rechargeAmt 充值金额

        public String getBonusAmt() {
            // Any parse failure is caught and the raw value is returned: a null bonusAmt makes new
            // BigDecimal throw, so null comes back, and "abc" comes back as "abc".
            try {// 金额为0的时候，返回null
                // compareTo ignores scale, so "0", "0.0" and "0.00" all return null, while "5.00"
                // is returned unchanged.
                if (new BigDecimal(bonusAmt).compareTo(BigDecimal.ZERO) == 0) {
                    return null;
                }
            } catch (Exception e) {

            }
            return bonusAmt;
        }

        public void setBonusAmt(String bonusAmt) {
            this.bonusAmt = bonusAmt;
        }

        public String getRechargeAmt() {
            return rechargeAmt;
        }

        public void setRechargeAmt(String rechargeAmt) {
            this.rechargeAmt = rechargeAmt;
        }

        @Override
        public String toString() {
            return "CashbackBean{" +
                    "bonusAmt='" + bonusAmt + '\'' +
                    ", rechargeAmt='" + rechargeAmt + '\'' +
                    '}';
        }
    }
}
