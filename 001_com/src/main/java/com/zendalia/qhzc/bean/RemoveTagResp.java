/*
 * Wraps one read-only status string inside a nested ModelBean.
 */
package com.zendalia.qhzc.bean;

public class RemoveTagResp {
    public static class ModelBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
