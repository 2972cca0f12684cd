/*
 * Carries one member's deposit figures as a single Serializable value: deposit, deducted,
 * remaining, frozen and available amounts, the amount still needed, two status codes, a rental
 * amount, two text fields and a phone. Every member is a private field behind a plain getter and
 * setter. The bean does no arithmetic and keeps no rule linking the amounts, so whatever fills it
 * must keep them consistent. Primitive fields read 0 or 0.0 until set, while the String fields and
 * returnAmount start as null.
 */
package cn.com.gallelia.fszl.bean;

import java.io.Serializable;

public class DepositDetailBean implements Serializable {

    private String memberNo;
    /**
     * The amounts are doubles, so a value such as 0.1 is not exact in binary; round before
     * comparing or displaying sums of them.
     */
    private double depositAmount;
    private double deductedAmount;
    private double remainAmount;
    private double frozenAmount;
    private double availableAmount;
    private double depositAmountNeed;
    /**
     * depositStatus and refundStatus are bare int codes with no meaning given here, and 0 is both
     * their default and a possible real value.
     */
    private int depositStatus;
    private int refundStatus;
    private double carRentalAmount;
    /**
     * cashDeposit and depositUse are kept as text rather than numbers, so this class neither
     * parses nor formats them.
     */
    private String cashDeposit;
    private String depositUse;
    private String phone;
    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * returnAmount is a boxed Integer, unlike the double amounts, so it stays null when never set,
     * and unboxing that null into an int throws NullPointerException.
     */
    private Integer returnAmount;

    public Integer getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(Integer returnAmount) {
        this.returnAmount = returnAmount;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public double getDeductedAmount() {
        return deductedAmount;
    }

    public void setDeductedAmount(double deductedAmount) {
        this.deductedAmount = deductedAmount;
    }

    public double getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.remainAmount = remainAmount;
    }

    public double getFrozenAmount() {
        return frozenAmount;
    }

    public void setFrozenAmount(double frozenAmount) {
        this.frozenAmount = frozenAmount;
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public void setAvailableAmount(double availableAmount) {
        this.availableAmount = availableAmount;
    }

    public double getDepositAmountNeed() {
        return depositAmountNeed;
    }

    public void setDepositAmountNeed(double depositAmountNeed) {
        this.depositAmountNeed = depositAmountNeed;
    }

    public int getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(int depositStatus) {
        this.depositStatus = depositStatus;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public double getCarRentalAmount() {
        return carRentalAmount;
    }

    public void setCarRentalAmount(double carRentalAmount) {
        this.carRentalAmount = carRentalAmount;
    }

    public String getCashDeposit() {
        return cashDeposit;
    }

    public void setCashDeposit(String cashDeposit) {
        this.cashDeposit = cashDeposit;
    }

    public String getDepositUse() {
        return depositUse;
    }

    public void setDepositUse(String depositUse) {
        this.depositUse = depositUse;
    }

}
