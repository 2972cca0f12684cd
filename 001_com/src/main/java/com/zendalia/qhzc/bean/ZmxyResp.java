/*
 * Serializable nesting of a ModelBean around one InfoBean that holds auth, score, level and
 * related strings.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class ZmxyResp {
    public static class ModelBean implements Serializable {
        private InfoBean info;

        public InfoBean getInfo() {
            return info;
        }

        public static class InfoBean implements Serializable {
            private String isAuth;
            public String remark;
            private String score;
            /**
             * getScoreTime is a public field, not a method. Like remark and level, it is read
             * directly, while the private fields are reachable only through their getters.
             */
            public String getScoreTime;
            public String level;
            private String math;

            public String getIsAuth() {
                return isAuth;
            }

            public String getScore() {
                return score;
            }

            public String getMath() {
                return math;
            }
        }
    }
}
