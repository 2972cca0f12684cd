/*
 * Response of a pre-check on whether the member may rent a car: credit status, deposit due for
 * each rental type, rental auth status, an old-order sign and a no-pay flag, all as strings. Two
 * nested Serializable types carry debts: an amount owed after a failed repayment, and a violation
 * debt with a message and a list of violation numbers. Only the nested types implement
 * Serializable; the outer class does not.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * 预验证租车资格
 */
public class PreCheckUserResp {
    private String sesameCreditStatus;//芝麻授信状态 0：未授信、1：已授信
    private String shortRentDepositAmount;//是否需要支付押金 0-不需要，其他-押金金额(类型为必须的)
    private String shareTimeDepositAmount;//是否需要支付押金 0-不需要，其他-押金金额(类型为分时的)
    private String rentCarAuth;//租车认证状态 0：未认证、1：已认证(分时)
    private String oldOrderSign;//当前租户下是否有老订单 0：没有 1：有
    /**
     * No comment or code states which values this flag takes; compare it as a string.
     */
    private String nopayFlag;

    public String getNopayFlag() {
        return nopayFlag;
    }

    public UmDebtVO getUmDebtVO() {
        return umDebtVO;
    }

    public void setUmDebtVO(UmDebtVO umDebtVO) {
        this.umDebtVO = umDebtVO;
    }

    public static class UmDebtVO implements Serializable {
        private String debtAmount;//还款失败欠款金额

        public String getDebtAmount() {
            return debtAmount;
        }

        public void setDebtAmount(String debtAmount) {
            this.debtAmount = debtAmount;
        }
    }

    /**
     * Violation debt returned with the check; it has getters only, so its fields are filled by
     * deserialization, not by callers.
     */
    public static class IllegalDebtVO implements Serializable {
        private String illegalDebtAmount;
        private String msg;
        /**
         * Not initialised here, so it stays null unless deserialization fills it; check before
         * iterating.
         */
        private List<String> illegalNoList;

        public String getMsg() {
            return msg;
        }

        public String getIllegalDebtAmount() {
            return illegalDebtAmount;
        }

        public List<String> getIllegalNoList() {
            return illegalNoList;
        }
    }

    /**
     * Public fields; umDebtVO can also be reached through its getter and setter, and both paths
     * touch the same field.
     */
    public IllegalDebtVO illegalDebtVO;
    public UmDebtVO umDebtVO;

    public void setNopayFlag(String nopayFlag) {
        this.nopayFlag = nopayFlag;
    }


    public String getSesameCreditStatus() {
        return sesameCreditStatus;
    }

    public void setSesameCreditStatus(String sesameCreditStatus) {
        this.sesameCreditStatus = sesameCreditStatus;
    }

    public String getShortRentDepositAmount() {
        return shortRentDepositAmount;
    }

    public void setShortRentDepositAmount(String shortRentDepositAmount) {
        this.shortRentDepositAmount = shortRentDepositAmount;
    }

    public String getShareTimeDepositAmount() {
        return shareTimeDepositAmount;
    }

    public void setShareTimeDepositAmount(String shareTimeDepositAmount) {
        this.shareTimeDepositAmount = shareTimeDepositAmount;
    }

    public String getRentCarAuth() {
        return rentCarAuth;
    }

    public void setRentCarAuth(String rentCarAuth) {
        this.rentCarAuth = rentCarAuth;
    }

    public String getOldOrderSign() {
        return oldOrderSign;
    }

    public void setOldOrderSign(String oldOrderSign) {
        this.oldOrderSign = oldOrderSign;
    }
}
