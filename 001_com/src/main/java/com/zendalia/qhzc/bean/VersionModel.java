/*
 * Read-only update details held as strings: latest, force, desc, url and automaticUpdate.
 */
package com.zendalia.qhzc.bean;

public class VersionModel {
    public static class ModelBean {
        private String latest;
        private String force;
        private String desc;
        private String url;
        /**
         * automaticUpdate has no boolean helper, so callers get the raw string.
         */
        private String automaticUpdate;

        public String getLatest() {
            return latest;
        }

        public String getForce() {
            return force;
        }

        public String getDesc() {
            return desc;
        }

        public String getUrl() {
            return url;
        }

        public String getAutomaticUpdate() {
            return automaticUpdate;
        }

        /**
         * The server sends force as the text "true" when the update must be installed.
         */
        public boolean isForce() {
            // The match is exact and case-sensitive: "true" gives true, while "TRUE", "1" or null
            // all give false.
            return "true".equals(force);
        }
    }
}
