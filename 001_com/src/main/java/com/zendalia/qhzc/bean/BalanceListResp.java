/*
 * Holds one page of balance transactions: a total and a list of entries, each with an expense and
 * an income amount kept as text. The two amount getters turn empty or zero amounts into null, so
 * display code can tell which side an entry has. getOriginalAmount instead reads the raw fields to
 * yield one amount string.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.List;

public class BalanceListResp {
    /**
     * The total is kept exactly as received and is not parsed here.
     */
    private String total;
    private List<ModelListBean> dataList;

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<ModelListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<ModelListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One transaction entry, holding identifiers, a date description, a type and the two amount
     * strings.
     */
    public static class ModelListBean {
        private String bizNo;
        private String orderNo;
        private String transDateDesc;
        private String expendAmount;
        private String incomeAmount;
        private String transType;
        private String transCodeDesc;

        public String getBizNo() {
            return bizNo;
        }

        public void setBizNo(String bizNo) {
            this.bizNo = bizNo;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getTransDateDesc() {
            return transDateDesc;
        }

        public void setTransDateDesc(String transDateDesc) {
            this.transDateDesc = transDateDesc;
        }

        public String getTransType() {
            return transType;
        }

        public void setTransType(String transType) {
            this.transType = transType;
        }


        /**
         * Reads the raw fields, not the filtering getters, and skips a field only when it is null.
         * For example, expend "0" with income "20" returns "0", and an empty expend returns "".
         * Only when both fields are null does it return "0.00".
         */
        public String getOriginalAmount() {
            if (expendAmount != null) {
                return expendAmount;
            }
            if (incomeAmount != null) {
                return incomeAmount;
            }
            return "0.00";
        }

        /**
         * Returns null for null, empty or numerically zero text; compareTo ignores scale, so "0",
         * "0.00" and "-0" all count as zero. Text that BigDecimal cannot parse throws, the
         * exception is swallowed, and the raw text is returned unchanged. For example, "12.50"
         * returns "12.50" and "abc" returns "abc".
         */
        public String getExpendAmount() {
            try {
                if (TextUtils.isEmpty(expendAmount)) {
                    return null;
                }

                BigDecimal balance = new BigDecimal(expendAmount);
                if (balance.compareTo(BigDecimal.ZERO) == 0) {
                    return null;
                }
            } catch (Exception e) {
            }

            return expendAmount;
        }

        public void setExpendAmount(String expendAmount) {
            this.expendAmount = expendAmount;
        }

        /**
         * Follows the same rules as getExpendAmount: empty or zero gives null, and unparsable text
         * is returned as is.
         */
        public String getIncomeAmount() {
            try {
                if (TextUtils.isEmpty(incomeAmount)) {
                    return null;
                }

                BigDecimal balance = new BigDecimal(incomeAmount);
                if (balance.compareTo(BigDecimal.ZERO) == 0) {
                    return null;
                }
            } catch (Exception e) {
            }

            return incomeAmount;
        }

        public void setIncomeAmount(String incomeAmount) {
            this.incomeAmount = incomeAmount;
        }

        public String getTransCodeDesc() {
            return transCodeDesc;
        }

        public void setTransCodeDesc(String transCodeDesc) {
            this.transCodeDesc = transCodeDesc;
        }
    }
}
