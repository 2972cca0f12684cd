/*
 * Collects advert query parameters through setters only. With no getters, the five values can be
 * read only by code that reaches the private fields directly.
 */
package com.zendalia.qhzc.bean;

public class AdvertReq {
    private String adPosition;
    private String adType;
    private String bizProduct;
    private String picType;
    private String cityId;

    public void setAdPosition(String adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setBizProduct(String bizProduct) {
        this.bizProduct = bizProduct;
    }

    public void setPicType(String picType) {
        this.picType = picType;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
