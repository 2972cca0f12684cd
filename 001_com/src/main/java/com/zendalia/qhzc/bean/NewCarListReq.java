/*
 * Request carrying one car model level string, reachable through the public field or its
 * accessors.
 */
package com.zendalia.qhzc.bean;

public class NewCarListReq {
    /**
     * 车型等级
     */
    public String modelLevel;

    public String getModelLevel() {
        return modelLevel;
    }

    public void setModelLevel(String modelLevel) {
        this.modelLevel = modelLevel;
    }
}
