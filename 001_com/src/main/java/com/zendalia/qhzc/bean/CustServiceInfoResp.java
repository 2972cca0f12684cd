/*
 * Holds read-only status and value strings inside a nested ModelBean. Both stay null unless
 * something fills them.
 */
package com.zendalia.qhzc.bean;

public class CustServiceInfoResp {
    public static class ModelBean {
        private String status;
        private String value;

        public String getStatus() {
            return status;
        }

        public String getValue() {
            return value;
        }
    }
}
