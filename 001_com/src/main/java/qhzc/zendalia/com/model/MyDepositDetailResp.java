/*
 * Holds the deposit detail reply: deposit amounts for time-share, short rent and third-party cars,
 * amounts still due with and without balance, available balance, credit status and description,
 * refund state and several flags. Every value is a string, and isDiffer is the only one turned
 * into a boolean, by isDifferUser. The two third-party amounts and isDiffer have no setters. Field
 * declarations are mixed in among the accessors, which has no effect on behaviour.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class MyDepositDetailResp {

    /**
     * 分时租押金金额
     */
    private String shareTimeDepositAmount;
    /**
     * 分时租押金需缴纳总额
     */
    private String shareTimeDepositAmountNeed;
    /**
     * Both due amounts are kept side by side as plain text; no arithmetic links them in this
     * class.
     */
    private String depositAmountNeedWithBalance;
    private String depositAmountNeed;
    private String sesameCreditDesc;
    private String sesameCreditStatus;
    /**
     * Amounts are strings with no parsing or checks here, so callers convert them and handle null
     * themselves.
     */
    private String depositAmount;
    private String shortRentDepositAmount;
    private String depositType;


    /**
     * The field is declared below its getter; in Java, member order does not affect access.
     */
    public String getThirdPartySupplementAmount() {
        return thirdPartySupplementAmount;
    }

    /**
     * 第三方车辆补充押金金额
     */
    private String thirdPartySupplementAmount;

    public String getThirdPartyCarDepositAmount() {
        return thirdPartyCarDepositAmount;
    }

    /**
     * 第三方车辆押金金额
     */
    private String thirdPartyCarDepositAmount;


    private String rentCarAuth;
    private String availableBalance;
    private String code;
    private String refundFlag;
    private String refundDesc;

    /**
     * TextUtils.equals gives false when isDiffer is null and true only for exactly "1"; values
     * such as "01" or " 1" also give false.
     */
    public boolean isDifferUser() {
        return TextUtils.equals("1", isDiffer);
    }

    private String isDiffer;

    /**
     * Returned raw; unlike isDiffer, this flag is not interpreted in this class.
     */
    public String getNopayFlag() {
        return nopayFlag;
    }

    public void setNopayFlag(String nopayFlag) {
        this.nopayFlag = nopayFlag;
    }

    private String nopayFlag;

    public String getShareTimeDepositAmountNeed() {
        return shareTimeDepositAmountNeed;
    }

    public void setShareTimeDepositAmountNeed(String shareTimeDepositAmountNeed) {
        this.shareTimeDepositAmountNeed = shareTimeDepositAmountNeed;
    }

    public String getRefundDesc() {
        return refundDesc;
    }

    public void setRefundDesc(String refundDesc) {
        this.refundDesc = refundDesc;
    }

    /**
     * Returned as raw text; any meaning of its values is decided by callers.
     */
    public String getRefundFlag() {
        return refundFlag;
    }

    public void setRefundFlag(String refundFlag) {
        this.refundFlag = refundFlag;
    }

    public String getRentCarAuth() {
        return rentCarAuth;
    }

    public void setRentCarAuth(String rentCarAuth) {
        this.rentCarAuth = rentCarAuth;
    }

    public String getSesameCreditDesc() {
        return sesameCreditDesc;
    }

    public void setSesameCreditDesc(String sesameCreditDesc) {
        this.sesameCreditDesc = sesameCreditDesc;
    }

    public String getSesameCreditStatus() {
        return sesameCreditStatus;
    }

    public void setSesameCreditStatus(String sesameCreditStatus) {
        this.sesameCreditStatus = sesameCreditStatus;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getShortRentDepositAmount() {
        return shortRentDepositAmount;
    }

    public void setShortRentDepositAmount(String shortRentDepositAmount) {
        this.shortRentDepositAmount = shortRentDepositAmount;
    }

    public String getDepositAmountNeed() {
        return depositAmountNeed;
    }

    public void setDepositAmountNeed(String depositAmountNeed) {
        this.depositAmountNeed = depositAmountNeed;
    }

    public String getDepositType() {
        return depositType;
    }

    public void setDepositType(String depositType) {
        this.depositType = depositType;
    }

    public String getDepositAmountNeedWithBalance() {
        return depositAmountNeedWithBalance;
    }

    public void setDepositAmountNeedWithBalance(String depositAmountNeedWithBalance) {
        this.depositAmountNeedWithBalance = depositAmountNeedWithBalance;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getShareTimeDepositAmount() {
        return shareTimeDepositAmount;
    }

    public void setShareTimeDepositAmount(String shareTimeDepositAmount) {
        this.shareTimeDepositAmount = shareTimeDepositAmount;
    }
}
