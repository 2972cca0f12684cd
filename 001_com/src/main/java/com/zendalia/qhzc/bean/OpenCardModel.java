/*
 * Read-only card details: the card type, the bank name and number, and a list of signed accounts.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class OpenCardModel {
    public static class ModelBean {
        private String cardType;
        private String bankName;
        private String bankNo;
        /**
         * The element type is signListBean, which is declared at the outer level rather than
         * inside ModelBean.
         */
        private List<OpenCardModel.signListBean> signList;

        public String getCardType() {
            return cardType;
        }

        public String getBankName() {
            return bankName;
        }

        public String getBankNo() {
            return bankNo;
        }

        public List<OpenCardModel.signListBean> getSignList() {
            return signList;
        }
    }

    /**
     * Holds each signed account's bank name, account type and account number, and all three can
     * only be read.
     */
    public static class signListBean {
        private String bankName;
        private String accType;
        private String accNo;

        public String getBankName() {
            return bankName;
        }

        public String getAccType() {
            return accType;
        }

        public String getAccNo() {
            return accNo;
        }
    }
}
