/*
 * Read-only view of a refund's state: the overall status, the card details entered for the refund,
 * the applied and refunded amounts, the failure reason and a list of RefundInfoQueryListBean
 * repayment lines. All fields are strings or lists and nothing here assigns them; haseUserBankInfo
 * is the only value derived from them.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;
import java.util.List;

public class RefundInfoQueryResp {
    private String refundNewStatus;
    /**
     * May be null; getRepayDetailList returns it unchanged.
     */
    private List<RefundInfoQueryListBean> repayDetailList;
    private String custName;
    private String cardName;
    private String cardNo;
    private String bankOfProvince;
    private String bankOfCity;
    private String subCardName;
    private String refundNo;
    private String refundApplyTime;
    private String applyAmount;
    private String refundedAmount;
    private String failureReason;

    public String getRefundNewStatus() {
        return refundNewStatus;
    }

    public List<RefundInfoQueryListBean> getRepayDetailList() {
        return repayDetailList;
    }

    public String getCustName() {
        return custName;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getBankOfProvince() {
        return bankOfProvince;
    }

    public String getBankOfCity() {
        return bankOfCity;
    }

    public String getSubCardName() {
        return subCardName;
    }

    public String getRefundNo() {
        return refundNo;
    }

    public String getRefundApplyTime() {
        return refundApplyTime;
    }

    public String getApplyAmount() {
        return applyAmount;
    }

    public String getRefundedAmount() {
        return refundedAmount;
    }

    public String getFailureReason() {
        return failureReason;
    }

    /**
     * A refund card was entered before when the answer carries its card number.
     */
    public boolean haseUserBankInfo() {
        // TextUtils.isEmpty treats null and zero-length text alike, so a missing or empty cardNo
        // gives false. Any other text, even spaces, gives true.
        return !TextUtils.isEmpty(cardNo);
    }

    /**
     * One repayment line holding an amount, a fund type title and a time, all as text.
     */
    public static class RefundInfoQueryListBean {
        private String repaymentAmount;
        private String fundTypeTitle;
        private String repaymentTime;

        public String getRepaymentAmount() {
            return repaymentAmount;
        }

        public String getFundTypeTitle() {
            return fundTypeTitle;
        }

        public String getRepaymentTime() {
            return repaymentTime;
        }
    }
}
