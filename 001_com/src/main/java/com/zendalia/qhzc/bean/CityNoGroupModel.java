package com.zendalia.qhzc.bean;

public class CityNoGroupModel {
    public static class ModelBean {
        public static class DeptListBean {
            private String latitude;
            private String longitude;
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
