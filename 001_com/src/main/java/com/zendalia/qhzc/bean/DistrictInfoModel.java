/*
 * Name and code are fixed when the object is built, and only the name can be read back.
 */
package com.zendalia.qhzc.bean;

public class DistrictInfoModel {
    private String name;
    private String code;

    public DistrictInfoModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
}
