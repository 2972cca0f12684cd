/*
 * Holds a list of scopes. Each scope has a dept id, a scope id and a list of fence points, with
 * each point given as lat and lng strings.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class TackCarRangeModel {
    public static class ModelBean {
        private List<ScopeListBean> scopeList;

        public List<ScopeListBean> getScopeList() {
            return scopeList;
        }

        public static class ScopeListBean {
            /**
             * The points keep the list's order, and nothing here checks how many there are or
             * whether they close a shape.
             */
            private List<ElectronicFenceListBean> electronicFenceList;
            private String deptId;
            private String scopeId;

            public List<ElectronicFenceListBean> getElectronicFenceList() {
                return electronicFenceList;
            }

            public String getDeptId() {
                return deptId;
            }

            public String getScopeId() {
                return scopeId;
            }

            public static class ElectronicFenceListBean {
                /**
                 * These coordinates are text and must be parsed before they can be used as
                 * numbers.
                 */
                private String lat;
                private String lng;

                public String getLat() {
                    return lat;
                }

                public String getLng() {
                    return lng;
                }
            }
        }
    }
}
