/*
 * Holds a list of department entries. Each entry stores its coordinates, name, numbers, store
 * address and category as strings.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class CityNoGroupModel {
    public static class ModelBean {
        private List<DeptListBean> deptList;

        /**
         * Returns the stored list as it is, or null when none was set.
         */
        public List<DeptListBean> getDeptList() {
            return deptList;
        }

        public static class DeptListBean {
            /**
             * The coordinates stay as text, and the getters return them unparsed.
             */
            private String latitude;
            private String longitude;
            /**
             * distance, cityName and isStore are public and have no getters, so code reads and
             * writes them directly, unlike the private fields.
             */
            public String distance;
            private String name;
            private String deptNo;
            public String cityName;
            private String cityNo;
            private String storeAddress;
            private String orgCategory;
            public String isStore;

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getName() {
                return name;
            }

            public String getDeptNo() {
                return deptNo;
            }

            public String getCityNo() {
                return cityNo;
            }

            public String getStoreAddress() {
                return storeAddress;
            }

            public String getOrgCategory() {
                return orgCategory;
            }
        }
    }
}
