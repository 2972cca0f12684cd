/*
 * Three-level region tree: a model holds a list of provinces, each province its cities, and each
 * city its areas. Every level keeps a name and an id as strings. There are only getters, so
 * instances are filled by writing the fields directly, and a list missing from the input reads as
 * null.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class AddressBean {
    private ModelBean model;

    public ModelBean getModel() {
        return model;
    }

    public static class ModelBean {
        private List<FullAddressListBean> fullAddressList;

        public List<FullAddressListBean> getFullAddressList() {
            return fullAddressList;
        }

        /**
         * A city keeps no province id of its own, so the province it belongs to is known only from
         * which list it sits in.
         */
        public static class FullAddressListBean {
            private List<CityListsBean> cityLists;
            private String provinceid;
            private String province;

            public List<CityListsBean> getCityLists() {
                return cityLists;
            }

            public String getProvinceid() {
                return provinceid;
            }

            public String getProvince() {
                return province;
            }

            public static class CityListsBean {
                private String cityid;
                private String city;
                private List<AreaListsBean> areaLists;

                public String getCityid() {
                    return cityid;
                }

                public String getCity() {
                    return city;
                }

                public List<AreaListsBean> getAreaLists() {
                    return areaLists;
                }

                /**
                 * Leaf level: an area has no list beneath it.
                 */
                public static class AreaListsBean {
                    private String area;
                    private String areaid;

                    public String getArea() {
                        return area;
                    }

                    public String getAreaid() {
                        return areaid;
                    }
                }
            }
        }
    }
}
