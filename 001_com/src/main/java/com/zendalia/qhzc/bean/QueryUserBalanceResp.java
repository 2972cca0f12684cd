/*
 * Carries a customer's account balances, deposit and violation amounts, credit-authorization
 * status and flags as a getter/setter bean. Amounts are split by type. The double fields read 0.0
 * when never set. The String fields read null when never set, except that getAvailableBalance
 * substitutes "0". A caller must therefore check for null on most text amounts but not on the
 * numeric ones.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class QueryUserBalanceResp {
    /**
     * Absent from the sample block below; like every other String field here it stays null until
     * set.
     */
    private String accountNo;
    /**
     * availableBalance : 1099.00
     * balance : 1001.00
     * custNo : 6666666666
     * debtBalance : 98.00
     * depositBalance : 499.00
     * unBalance : 0.00
     * unDepositBalance : 500.00
     */

    private String  availableBalance ; // 可用余额
    /**
     * Primitive double, unlike availableBalance: a value never supplied stays 0.0, so a missing
     * balance cannot be told apart from a real zero.
     */
    private double balance ; // 账户金额
    private String custNo ; // 用户编号
    private double debtBalance ; // 债务余额
    private double depositBalance ; // 非车辆押金
    private double unBalance ; // 冻结余额
    private double unDepositBalance ; // 车辆押金
    private String sesameCreditDesc;//芝麻信用描述文案
    private String sesameCreditStatus;//芝麻信用：00订单完成授权成功 01正在授权 02订单未完成授权成功
    private String illegalDebtAmount;//违章代缴
    private String illegalHoldAmount;//冻结违章
    private String vehicleLicenseDeposit;//当前免押类型
    /**
     * The getter hands back this same list object, so a caller that changes the list changes the
     * state of this bean. The value is null until something assigns it.
     */
    private List<String> illegalNoList;
    private String topUpBalance;//充值余额
    private String presentBalance;//赠送余额
    private String actTopUpBalance;// 实充余额
    private String rewardBalance;// 奖励金
    private String nopayFlag;// 是否有欠费标识

    /**
     * Only a getter is declared for this flag, and likewise for actTopUpBalance and illegalNoList;
     * this class has no setters for them.
     */
    public String getNopayFlag() {
        return nopayFlag;
    }

    public String getRewardBalance() {
        return rewardBalance;
    }

    public void setRewardBalance(String rewardBalance) {
        this.rewardBalance = rewardBalance;
    }

    public String getActTopUpBalance() {
        return actTopUpBalance;
    }

    public String getPresentBalance() {
        return presentBalance;
    }

    public void setPresentBalance(String presentBalance) {
        this.presentBalance = presentBalance;
    }
    
    public String getTopUpBalance() {
		return topUpBalance;
	}
	public void setTopUpBalance(String topUpBalance) {
		this.topUpBalance = topUpBalance;
	}

	public String getVehicleLicenseDeposit() {
        return vehicleLicenseDeposit;
    }

    public void setVehicleLicenseDeposit(String vehicleLicenseDeposit) {
        this.vehicleLicenseDeposit = vehicleLicenseDeposit;
    }

    public List<String> getIllegalNoList() {
        return illegalNoList;
    }

    public String getIllegalDebtAmount() {
        return illegalDebtAmount;
    }

    public void setIllegalDebtAmount(String illegalDebtAmount) {
        this.illegalDebtAmount = illegalDebtAmount;
    }

    public String getIllegalHoldAmount() {
        return illegalHoldAmount;
    }

    public void setIllegalHoldAmount(String illegalHoldAmount) {
        this.illegalHoldAmount = illegalHoldAmount;
    }

    /*
     * 获取芝麻信用接口描述文案
     */
    public String getSesameCreditDesc() {
        return sesameCreditDesc;
    }

    /*
     * 设置芝麻信用接口描述文案
     */
    public void setSesameCreditDesc(String sesameCreditDesc) {
        this.sesameCreditDesc = sesameCreditDesc;
    }

    /*
     * 获取芝麻信用接口状态
     */
    public String getSesameCreditStatus() {
        return sesameCreditStatus;
    }

    /*
     * 设置芝麻信用接口状态
     */
    public void setSesameCreditStatus(String sesameCreditStatus) {
        this.sesameCreditStatus = sesameCreditStatus;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    /**
     * Returns the text "0" instead of null when no value was set, so callers can display or parse
     * it without a null check. An empty string is passed through unchanged.
     */
    public String  getAvailableBalance() {
        return availableBalance ==null ? "0":availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getCustNo() {
        return custNo;
    }

    public void setCustNo(String custNo) {
        this.custNo = custNo;
    }

    public double getDebtBalance() {
        return debtBalance;
    }

    public void setDebtBalance(double debtBalance) {
        this.debtBalance = debtBalance;
    }

    public double getDepositBalance() {
        return depositBalance;
    }

    public void setDepositBalance(double depositBalance) {
        this.depositBalance = depositBalance;
    }

    public double getUnBalance() {
        return unBalance;
    }

    public void setUnBalance(double unBalance) {
        this.unBalance = unBalance;
    }

    /**
     * Like the other double amounts, this reads 0.0 when never assigned.
     */
    public double getUnDepositBalance() {
        return unDepositBalance;
    }

    public void setUnDepositBalance(double unDepositBalance) {
        this.unDepositBalance = unDepositBalance;
    }
}
