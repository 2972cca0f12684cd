/*
 * Wraps one read-only orderNo string inside a nested ModelBean.
 */
package com.zendalia.qhzc.bean;

public class SmsBean {
    public static class ModelBean {
        private String orderNo;

        public String getOrderNo() {
            return orderNo;
        }
    }
}
