/*
 * Request body for paying a prepaid order: pay number, channel, member, fund type, deposit needed,
 * return address, service type and whether the account balance is used. Every field is a string
 * except longRentFlag, which is an int. isBalanceUsed starts as "0", so a request that never sets
 * it asks for no balance to be used. thirdPartyCarFlag, carModeNo, cityNo and longRentFlag have
 * setters but no getters, so within this class they are write-only.
 */
package qhzc.zendalia.com.model;

/**
 * 预付费支付接口
 */
public class PrepayPayReq {
    //超短租订单是否使用账户余额支付(0-不使用，1-使用)，默认值0不使用
    private String isBalanceUsed = "0";
    //账户余额 (单位：分)
    private String memberBalance;
    //支付带押金订单订单编号
    private String payNo;
    //支付渠道:支付宝:alipay ; 微信:wxpay ; 银联:upmp
    private String payChannel;
    //客户主键
    private String memberNo;
    //资金类型 0-主动充值，1-余额退款，2-押金，3-违章预授权，4-违章
    private String fundType;
    //首月所需押金金额
    private String depositNeedAmount;
    //返回地址
    private String returnUrl;
    //支付服务类型 short_rent:" 超短租 minutes:" 分钟租
    private String payServiceType;

    //是否分时 0 不是 1 是
    private String thirdPartyCarFlag;

    /**
     * Setter only; no getter reads this flag back in this class.
     */
    public void setThirdPartyCarFlag(String thirdPartyCarFlag) {
        this.thirdPartyCarFlag = thirdPartyCarFlag;
    }

    public String getPayServiceType() {
        return payServiceType;
    }

    public void setPayServiceType(String payServiceType) {
        this.payServiceType = payServiceType;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getDepositNeedAmount() {
        return depositNeedAmount;
    }

    public void setDepositNeedAmount(String depositNeedAmount) {
        this.depositNeedAmount = depositNeedAmount;
    }

    public String getFundType() {
        return fundType;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getPayNo() {
        return payNo;
    }

    public void setPayNo(String payNo) {
        this.payNo = payNo;
    }

    /**
     * Returns "0" until set, because of the field initializer.
     */
    public String getIsBalanceUsed() {
        return isBalanceUsed;
    }

    public void setIsBalanceUsed(String isBalanceUsed) {
        this.isBalanceUsed = isBalanceUsed;
    }

    public String getMemberBalance() {
        return memberBalance;
    }

    public void setMemberBalance(String memberBalance) {
        this.memberBalance = memberBalance;
    }

    /**
     * These fields are set here but never read back by any method of this class.
     */
    private String carModeNo;
    private String cityNo;
    /**
     * An int, not a string, so an unset value is 0 rather than null.
     */
    private int longRentFlag;

    public void setCarModeNo(String carModeNo) {
        this.carModeNo = carModeNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public void setLongRentFlag(int longRentFlag) {
        this.longRentFlag = longRentFlag;
    }
}
