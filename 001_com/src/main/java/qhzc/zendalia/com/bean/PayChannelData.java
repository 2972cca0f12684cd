/*
 * Gathers the payment channels to offer, each channel's tip text, balance figures and display
 * switches into an object that can only be created through its nested Builder. Callers usually
 * pass payment path lists to addPayChannelList, which sends each known path code to its matching
 * setter. Each setter records its flag and text, then appends the code to either the main or the
 * folded order list, skipping a code already in that list. build() copies every builder field into
 * a new PayChannelData, and the two order lists are handed over by reference rather than copied.
 */
package qhzc.zendalia.com.bean;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryPayMethod;

/**
 * Desc：支付渠道数据 Builder实现类
 */
public class PayChannelData {
    private boolean needTitle;
    private String title;

    private boolean hasAccountPay;
    private double accountBalance;
    private double waitPayMoney;//待支付金额

    private boolean hasWeChatPay;
    private boolean hasAliPay;
    private boolean hasCMBInOnePay;

    private String sWeChatStochasticText;//微信随机立减文案
    private String sAliStochasticText;//支付宝随机立减文案
    private String sCMBStochasticText;//招行随机立减文案

    private boolean isAllowReverseSelect = false;
    /**
     * Both constructors are private and instances come from Builder.build(), so the effective
     * default is the Builder's true, not this false.
     */
    private boolean needDefaultPayChannelSelected;

    private boolean showBalanceInsufficient;
    private double topUpBalance;
    private double actTopUpBalance;
    private double rewardBalance;
    private double limitAmount;
    /**
     * 余额不足释放充值金额控制标准
     * true:充值金额达到赠送额度就会释放，然后能支付这笔费用
     * false:充值金额必须要大于还要要支付的金额才能支付这笔费用
     */
    private boolean isSupportGivenRule = true;
    /**
     * 是否为企业车主
     */
    private boolean isEnterpriseCarMaster = false;
    /**
     * 顺序
     * 支付IDList：T0020001微信，T0030001支付宝,T0140002余额支付,T0150001招行一网付
     */
    private List<String> channelOrder;
    /**
     * Codes of folded channels, in the order they were first added, kept apart from channelOrder.
     */
    private List<String> foldingChannelOrder;

    /**
     * Both constructors are private, so outside this class instances can only be created through
     * Builder.build().
     */
    private PayChannelData() {

    }

    /**
     * Copies scalar fields by value. channelOrder and foldingChannelOrder are assigned by
     * reference, so later changes to the builder's lists show up in this object too.
     */
    private PayChannelData(Builder builder) {
        this.needTitle = builder.needTitle;
        this.title = builder.title;

        this.hasAccountPay = builder.hasAccountPay;
        this.accountBalance = builder.accountBalance;
        this.waitPayMoney = builder.waitPayMoney;

        this.hasWeChatPay = builder.hasWeChatPay;
        this.hasAliPay = builder.hasAliPay;
        this.hasCMBInOnePay = builder.hasCMBInOnePay;
        this.sWeChatStochasticText = builder.sWeChatStochasticText;
        this.sAliStochasticText = builder.sAliStochasticText;
        this.sCMBStochasticText = builder.sCMBStochasticText;

        this.isAllowReverseSelect = builder.isAllowReverseSelect;
        this.needDefaultPayChannelSelected = builder.needDefaultPayChannelSelected;

        this.showBalanceInsufficient = builder.showBalanceInsufficient;
        this.topUpBalance = builder.topUpBalance;
        this.actTopUpBalance = builder.actTopUpBalance;
        this.rewardBalance = builder.rewardBalance;
        this.limitAmount = builder.limitAmount;
        this.isSupportGivenRule = builder.isSupportGivenRule;
        this.isEnterpriseCarMaster = builder.isEnterpriseCarMaster;

        this.channelOrder = builder.channelOrder;
        this.foldingChannelOrder = builder.foldingChannelOrder;
    }

    public boolean isNeedTitle() {
        return needTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHasAccountPay() {
        return hasAccountPay;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public double getWaitPayMoney() {
        return waitPayMoney;
    }

    public boolean isHasWeChatPay() {
        return hasWeChatPay;
    }

    public boolean isHasAliPay() {
        return hasAliPay;
    }

    public boolean isHasCMBInOnePay() {
        return hasCMBInOnePay;
    }

    public String getsWeChatStochasticText() {
        return sWeChatStochasticText;
    }

    public String getsAliStochasticText() {
        return sAliStochasticText;
    }

    public String getsCMBStochasticText() {
        return sCMBStochasticText;
    }

    public boolean isAllowReverseSelect() {
        return isAllowReverseSelect;
    }

    public boolean isNeedDefaultPayChannelSelected() {
        return needDefaultPayChannelSelected;
    }

    public boolean isShowBalanceInsufficient() {
        return showBalanceInsufficient;
    }

    public double getTopUpBalance() {
        return topUpBalance;
    }

    public double getActTopUpBalance() {
        return actTopUpBalance;
    }

    public double getRewardBalance() {
        return rewardBalance;
    }

    public double getLimitAmount() {
        return limitAmount;
    }

    public boolean isSupportGivenRule() {
        return isSupportGivenRule;
    }

    public boolean isEnterpriseCarMaster() {
        return isEnterpriseCarMaster;
    }

    public List<String> getChannelOrder() {
        return channelOrder;
    }

    public List<String> getFoldingChannelOrder() {
        return foldingChannelOrder;
    }

    public static class Builder {
        private boolean needTitle;
        private String title;

        private boolean hasAccountPay;
        private double accountBalance;
        private double waitPayMoney;//待支付金额

        private boolean hasWeChatPay;
        private boolean hasAliPay;
        private boolean hasCMBInOnePay;

        private String sWeChatStochasticText;//微信随机立减文案
        private String sAliStochasticText;//支付宝随机立减文案
        private String sCMBStochasticText;//招行随机立减文案

        private boolean isAllowReverseSelect = false;
        private boolean needDefaultPayChannelSelected = true;

        private boolean showBalanceInsufficient;
        private double topUpBalance;
        private double actTopUpBalance;
        private double rewardBalance;
        private double limitAmount;
        /**
         * 余额不足释放充值金额控制标准
         * true:充值金额达到赠送额度就会释放，然后能支付这笔费用
         * false:充值金额必须要大于还要要支付的金额才能支付这笔费用
         */
        private boolean isSupportGivenRule = true;
        /**
         * 是否为企业车主
         */
        private boolean isEnterpriseCarMaster = false;
        private List<String> channelOrder = new ArrayList<>();
        private List<String> foldingChannelOrder = new ArrayList<>();

        /**
         * The lists are created empty by their initializers, so each new Builder starts with no
         * ordered channels.
         */
        public Builder() {
            channelOrder.clear();
            foldingChannelOrder.clear();
        }

        public Builder setNeedTitle(boolean needTitle) {
            this.needTitle = needTitle;
            return this;
        }

        public Builder setNeedTitle(boolean needTitle, String title) {
            this.needTitle = needTitle;
            this.title = title;
            return this;
        }

        /**
         * Records the flag and balance, then adds T0140002 to the folded or main list. The code is
         * added even when hasAccountPay is false: (false, false, 0) still puts T0140002 in
         * channelOrder. A repeat call keeps the first list position but overwrites the flag and
         * balance.
         */
        public Builder setHasAccountPay(boolean isFolded, boolean hasAccountPay, double accountBalance) {
            this.hasAccountPay = hasAccountPay;
            this.accountBalance = accountBalance;
            if (isFolded) {//是折叠
                if (!foldingChannelOrder.contains("T0140002")) {
                    foldingChannelOrder.add("T0140002");
                }
            } else {//不是折叠
                if (!channelOrder.contains("T0140002")) {
                    channelOrder.add("T0140002");
                }
            }
            return this;
        }

        public Builder setWaitPayMoney(double waitPayMoney) {
            this.waitPayMoney = waitPayMoney;
            return this;
        }

        /**
         * Same pattern for T0020001. The tip text is overwritten on each call, while the list
         * position stays where the first call put it.
         */
        public Builder setHasWeChatPay(boolean isFolded, boolean hasWeChatPay, String sWeChatStochasticText) {
            this.hasWeChatPay = hasWeChatPay;
            this.sWeChatStochasticText = sWeChatStochasticText;
            if (isFolded) {//是折叠
                if (!foldingChannelOrder.contains("T0020001")) {
                    foldingChannelOrder.add("T0020001");
                }
            } else {
                if (!channelOrder.contains("T0020001")) {
                    channelOrder.add("T0020001");
                }
            }
            return this;
        }

        /**
         * Same pattern for T0030001: the flag and tip text are set, and the code is appended once
         * per list.
         */
        public Builder setHasAliPay(boolean isFolded, boolean hasAliPay, String sAliStochasticText) {
            this.hasAliPay = hasAliPay;
            this.sAliStochasticText = sAliStochasticText;
            if (isFolded) {//是折叠
                if (!foldingChannelOrder.contains("T0030001")) {
                    foldingChannelOrder.add("T0030001");
                }
            } else {
                if (!channelOrder.contains("T0030001")) {
                    channelOrder.add("T0030001");
                }
            }
            return this;
        }

        /**
         * Same pattern for T0150001. One call folded and another unfolded puts the code in both
         * lists.
         */
        public Builder setHasCMBInOnePay(boolean isFolded, boolean hasCMBInOnePay, String sCMBStochasticText) {
            this.hasCMBInOnePay = hasCMBInOnePay;
            this.sCMBStochasticText = sCMBStochasticText;
            if (isFolded) {//是折叠
                if (!foldingChannelOrder.contains("T0150001")) {
                    foldingChannelOrder.add("T0150001");
                }
            } else {
                if (!channelOrder.contains("T0150001")) {
                    channelOrder.add("T0150001");
                }
            }
            return this;
        }

        public Builder setAllowReverseSelect(boolean isAllowReverseSelect) {
            this.isAllowReverseSelect = isAllowReverseSelect;
            return this;
        }

        public Builder setNeedDefaultPayChannelSelected(boolean needDefaultPayChannelSelected) {
            this.needDefaultPayChannelSelected = needDefaultPayChannelSelected;
            return this;
        }

        /**
         * Calling this always sets showBalanceInsufficient to true. No builder method sets it back
         * to false, so without this call it stays false.
         */
        public Builder setShowBalanceInsufficient(boolean isSupportGivenRule, double topUpBalance, double actTopUpBalance, double rewardBalance, double limitAmount) {
            this.isSupportGivenRule = isSupportGivenRule;
            this.showBalanceInsufficient = true;
            this.topUpBalance = topUpBalance;
            this.actTopUpBalance = actTopUpBalance;
            this.rewardBalance = rewardBalance;
            this.limitAmount = limitAmount;
            return this;
        }

        public Builder setEnterpriseCarMaster(boolean isEnterpriseCarMaster) {
            this.isEnterpriseCarMaster = isEnterpriseCarMaster;
            return this;
        }

        /**
         * 添加支付渠道列表
         *
         * @param payList       常规支付渠道列表
         * @param foldingPayList 需要折叠的支付渠道列表
         */
        public Builder addPayChannelList(List<QueryPayMethod.PathPathListBean> payList, List<QueryPayMethod.PathPathListBean> foldingPayList) {
            // Passes hasAccountPay false and balance 0. A T0140002 entry in either list is
            // therefore still ordered, but with hasAccountPay false and a zero balance.
            return addPayChannelList(payList, foldingPayList, false, 0);
        }

        /**
         * 添加支付渠道列表
         *
         * @param payList       普通支付渠道列表
         * @param foldingPayList 折叠支付渠道列表
         * @param hasAccountPay  是否有余额支付
         * @param accountBalance 账户余额
         */
        public Builder addPayChannelList(List<QueryPayMethod.PathPathListBean> payList,
                                         List<QueryPayMethod.PathPathListBean> foldingPayList, boolean hasAccountPay, double accountBalance) {
            // Throws only when both lists are null or empty. For example, payList null with
            // foldingPayList holding one entry passes. The main list is processed before the
            // folded one, so for a code found in both lists the folded entry's text is the one
            // that remains.
            if ((payList == null || payList.size() == 0)
                    && (foldingPayList == null || foldingPayList.size() == 0)) {
                throw new NullPointerException("支付渠道不能为空");
            }
            //普通支付渠道
            addChannels(payList, false, hasAccountPay, accountBalance);
            //折叠支付渠道
            addChannels(foldingPayList, true, hasAccountPay, accountBalance);
            return this;
        }

        /**
         * 添加支付渠道
         * @param payList 支付渠道集合
         * @param isExtraGroup 是否折叠到另外一个group
         * @param hasAccountPay 是否有余额支付
         * @param accountBalance 账户余额
         */
        private void addChannels(List<QueryPayMethod.PathPathListBean> payList, boolean isExtraGroup, boolean hasAccountPay, double accountBalance) {
            // Entries are handled in list order, so payList [T0030001, T0020001] yields
            // channelOrder [T0030001, T0020001]. Codes other than the four cases are skipped
            // without error. A null getPayPathNo() makes the String switch throw
            // NullPointerException.
            if (payList != null && payList.size() > 0) {
                for (int i = 0; i < payList.size(); i++) {
                    switch (payList.get(i).getPayPathNo()) {
                        case "T0140002"://自账户
                            // The balance comes from the method arguments, not from the list
                            // entry, and the entry's tips are not used for this channel.
                            setHasAccountPay(isExtraGroup, hasAccountPay, accountBalance);
                            break;
                        case "T0020001"://微信
                            // hasWeChatPay is forced to true whenever the code appears, and the
                            // entry's getPayTips() becomes its tip text.
                            setHasWeChatPay(isExtraGroup, true, payList.get(i).getPayTips());
                            break;
                        case "T0030001"://支付宝
                            setHasAliPay(isExtraGroup, true, payList.get(i).getPayTips());
                            break;
                        case "T0150001"://招行一网付
                            setHasCMBInOnePay(isExtraGroup, true, payList.get(i).getPayTips());
                            break;
                    }
                }
            }
        }

        /**
         * Can be called more than once. Each result shares the same two list objects with the
         * builder and with each other.
         */
        public PayChannelData build() {
            return new PayChannelData(this);
        }
    }
}
