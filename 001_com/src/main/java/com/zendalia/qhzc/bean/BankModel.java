/*
 * Wraps one read-only jnlNo string inside a nested ModelBean.
 */
package com.zendalia.qhzc.bean;

public class BankModel {
    public static class ModelBean {
        private String jnlNo;

        public String getJnlNo() {
            return jnlNo;
        }
    }
}
