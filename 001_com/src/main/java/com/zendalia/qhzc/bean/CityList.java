/*
 * Response for the city list. A response code and message wrap a model that holds the default
 * city's code, name, number and defhome value, plus the list of selectable cities. Each city entry
 * keeps a name, code, number, two pinyin strings and a home flag. The home flag starts as "0" on
 * construction.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class CityList {
    /**
     * The model is null when the body has none, so check it before reading cityList or the default
     * city fields.
     */
    private ModelBean model;
    private String responseCode;
    private String responseMsg;


    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * Default city values sit beside the full list; nothing here checks that the default city
     * appears in cityList.
     */
    public static class ModelBean {
        private String defCityCode;
        private String defCityName;
        private String defCityNo;
        private String defhome;
        private List<CityListBean> cityList;

        public String getDefhome() {
            return defhome;
        }

        public void setDefhome(String defhome) {
            this.defhome = defhome;
        }

        public String getDefCityCode() {
            return defCityCode;
        }

        public void setDefCityCode(String defCityCode) {
            this.defCityCode = defCityCode;
        }

        public String getDefCityName() {
            return defCityName;
        }

        public void setDefCityName(String defCityName) {
            this.defCityName = defCityName;
        }

        public String getDefCityNo() {
            return defCityNo;
        }

        public void setDefCityNo(String defCityNo) {
            this.defCityNo = defCityNo;
        }

        public List<CityListBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<CityListBean> cityList) {
            this.cityList = cityList;
        }

        /**
         * One selectable city; every value is passed through as received, without normalising.
         */
        public static class CityListBean {
            private String cityCode;
            /**
             * humpPinyins and humpPinyinsFull are two separate strings, and setting one does not
             * change the other.
             */
            public String getHumpPinyins() {
                return humpPinyins;
            }

            public void setHumpPinyins(String humpPinyins) {
                this.humpPinyins = humpPinyins;
            }

            private String humpPinyins;
            private String cityNo;
            /**
             * The initializer runs in the no-arg constructor, so an entry built without a home
             * value keeps "0" rather than null.
             */
            private String home="0";
            private String humpPinyinsFull;
            private String name;
            public CityListBean(){
            }


            public String getCityCode() {
                return cityCode;
            }

            public void setCityCode(String cityCode) {
                this.cityCode = cityCode;
            }

            public String getHome() {
                return home;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public String getHumpPinyinsFull() {
                return humpPinyinsFull;
            }

            public void setHumpPinyinsFull(String humpPinyinsFull) {
                this.humpPinyinsFull = humpPinyinsFull;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getCityNo() {
                return cityNo;
            }

            public void setCityNo(String cityNo) {
                this.cityNo = cityNo;
            }
        }
    }
}
