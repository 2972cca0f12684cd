/*
 * Holds an account's balance figures as strings, readable only through getters, plus a nested
 * ModelBean with just the total balance. Values stay as received, since nothing here parses
 * numbers, and a field missing from the input reads as null.
 */
package com.zendalia.qhzc.bean;

public class AccountResp {
    private String balanceAmount;
    private String topUpBalance;
    private String actTopUpBalance;
    private String rewardBalance;
    private String carEquBalance;

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getTopUpBalance() {
        return topUpBalance;
    }

    public String getActTopUpBalance() {
        return actTopUpBalance;
    }

    public String getRewardBalance() {
        return rewardBalance;
    }

    public String getCarEquBalance() {
        return carEquBalance;
    }

    public static class ModelBean {
        private String balanceAmount;

        public String getBalanceAmount() {
            return balanceAmount;
        }
    }
}
