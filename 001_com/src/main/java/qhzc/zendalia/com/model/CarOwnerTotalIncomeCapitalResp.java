/*
 * Response holding a list of owner income records, each with amounts, freeze status, settlement
 * and business numbers, and a transaction time. The record class only reads its values back, and
 * isPartFreeze turns the raw freeze status into a flag.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.util.List;

public class CarOwnerTotalIncomeCapitalResp {
    private List<CarOwnerTotalIncomeBean> carOwnerTotalIncomeCapitalList;

    /**
     * Returns the list itself rather than a copy, so it may be null and callers' changes affect
     * it.
     */
    public List<CarOwnerTotalIncomeBean> getCarOwnerTotalIncomeCapitalList() {
        return carOwnerTotalIncomeCapitalList;
    }

    /**
     * All amounts and times are kept as strings, so callers parse them as needed; no record has
     * setters.
     */
    public static class CarOwnerTotalIncomeBean{
        private String bizNo;
        private String carownerIncomeAmount;
        private String freezeAmount;
        private String freezeStatus;
        private String freezeStatusDes;
        private String incomerInOrOut;// 收入归属
        private String merchantSettleNo;
        private String transTime;
        private String unfreezeAmount;

        public String getIncomerInOrOut() {
            return incomerInOrOut;
        }

        public String getTransTime() {
            return transTime;
        }

        public String getBizNo() {
            return bizNo;
        }

        public String getCarownerIncomeAmount() {
            return carownerIncomeAmount;
        }

        /**
         * True only when freezeStatus is exactly "2"; TextUtils.equals makes a null status give
         * false rather than an exception.
         */
        public boolean isPartFreeze() {
            return TextUtils.equals("2", freezeStatus);
        }

        public String getFreezeStatus() {
            return freezeStatus;
        }

        public String getFreezeStatusDes() {
            return freezeStatusDes;
        }

        public String getMerchantSettleNo() {
            return merchantSettleNo;
        }

        public String getFreezeAmount() {
            return freezeAmount;
        }

        public String getUnfreezeAmount() {
            return unfreezeAmount;
        }
    }
}
