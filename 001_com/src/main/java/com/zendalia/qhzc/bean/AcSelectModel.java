/*
 * Response holder that pairs a response code and message with a ModelBean payload. ModelBean
 * carries two lists: model entries (name, picture URL, level) and car brands (brand, id, picture
 * URL). Every class here only stores values and does no checks, so each getter returns null until
 * its setter has run, including both lists.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class AcSelectModel {
    /**
     * Null until setModel runs, since no default ModelBean is created, so a call chain like
     * getModel().getModeList() must check this value first.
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
     * Both lists start null rather than empty, so callers can tell an absent list from an empty
     * one.
     */
    public static class ModelBean {
        private List<ModeListBean> modeList;
        private List<CarBrandListBean> carBrandList;

        public List<ModeListBean> getModeList() {
            return modeList;
        }

        public void setModeList(List<ModeListBean> modeList) {
            this.modeList = modeList;
        }

        public List<CarBrandListBean> getCarBrandList() {
            return carBrandList;
        }

        public void setCarBrandList(List<CarBrandListBean> carBrandList) {
            this.carBrandList = carBrandList;
        }

        /**
         * One model entry; modelLevel is a plain string, so any grouping or ordering by level is
         * up to the code that reads it.
         */
        public static class ModeListBean {
            private String modelPicUrl;
            private String modelLevel;
            private String name;

            public String getModelPicUrl() {
                return modelPicUrl;
            }

            public void setModelPicUrl(String modelPicUrl) {
                this.modelPicUrl = modelPicUrl;
            }

            public String getModelLevel() {
                return modelLevel;
            }

            public void setModelLevel(String modelLevel) {
                this.modelLevel = modelLevel;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * One brand entry; brandId is a String, the same element type as the brandId list in
         * AcSlectModel.
         */
        public static class CarBrandListBean {
            private String brandPicUrl;
            private String brand;
            private String brandId;

            public String getBrandPicUrl() {
                return brandPicUrl;
            }

            public void setBrandPicUrl(String brandPicUrl) {
                this.brandPicUrl = brandPicUrl;
            }

            public String getBrand() {
                return brand;
            }

            public void setBrand(String brand) {
                this.brand = brand;
            }

            public String getBrandId() {
                return brandId;
            }

            public void setBrandId(String brandId) {
                this.brandId = brandId;
            }
        }
    }
}
