/*
 * Wraps one read-only isBeyond string inside a nested ModelBean.
 */
package com.zendalia.qhzc.bean;

public class CancelOrderNumberModel {
    public static class ModelBean {
        private String isBeyond;

        public String getIsBeyond() {
            return isBeyond;
        }
    }
}
