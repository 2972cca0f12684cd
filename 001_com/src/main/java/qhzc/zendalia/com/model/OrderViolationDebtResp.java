/*
 * Reports violation debt found when settling a deposit, as yes/no answers and a list of violation
 * record numbers. The record list is built lazily from violateList and cached in illegalNoList.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:结算押金 ：探测违章欠款接口
 */
public class OrderViolationDebtResp {
    private List<ViolateBean> violateList;
    private String violateDebtAmount;
    private String violateDebtMsg;
    private String compelPaySign;//"1" 表示强制支付
    /**
     * 当前违法编码
     */
    private List<String> illegalNoList;

    public String getViolateDebtAmount() {
        return violateDebtAmount;
    }

    public String getViolateDebtMsg() {
        return violateDebtMsg;
    }

    /**
     * True only when the amount parses above zero and a message is present. "12.5" with a message
     * gives true; "0", no message, or an unparsable "abc" gives false, with the parse exception
     * caught.
     */
    public boolean isHaveDepositDebt() {
        try {
            return !TextUtils.isEmpty(violateDebtAmount) && Double.parseDouble(violateDebtAmount) > 0 &&
                    !TextUtils.isEmpty(violateDebtMsg);
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * TextUtils.equals is null-safe, so a missing flag gives false.
     */
    public boolean isForcePay() {
        return TextUtils.equals(compelPaySign, "1");
    }

    /**
     * Built once, so later calls return the cached list even if violateList changes. A null or
     * empty violateList yields an empty list, and record numbers keep violateList order, nulls
     * included.
     */
    public List<String> getIllegalNoList() {
        if (illegalNoList == null) {
            illegalNoList = new ArrayList<>();
            if (violateList != null && violateList.size() > 0) {
                for (ViolateBean bean :
                        violateList) {
                    illegalNoList.add(bean.getViolationRecordNo());
                }
            }
        }
        return illegalNoList;
    }

    public static class ViolateBean {
        private double amount;
        private String orderNo;
        private String violationRecordNo;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getViolationRecordNo() {
            return violationRecordNo;
        }

        public void setViolationRecordNo(String violationRecordNo) {
            this.violationRecordNo = violationRecordNo;
        }
    }
}
