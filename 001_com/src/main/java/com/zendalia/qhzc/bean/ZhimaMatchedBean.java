/*
 * Serializable holder for two flag strings, a button name and a config type, each with a plain
 * getter and setter and no checks on the values stored.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class ZhimaMatchedBean implements Serializable {
    /**
     * 是否已授权，0是未授权，1是已授权
     */
    private String isAuthed;
    /**
     * 是否在客户配置表中，0是未匹配，1是已匹配
     */
    private String isMatched;
    /**
     * 按钮名称
     */
    private String btnName;
    /**
     * 配置类型
     */
    private String configType;


    public String getBtnName() {
        return btnName;
    }

    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * The flag is a String, so a test written as "1".equals(getIsAuthed()) gives false rather than
     * throwing when the flag is unset. Any value other than the two documented ones is stored
     * without complaint.
     */
    public String getIsAuthed() {
        return isAuthed;
    }

    public void setIsAuthed(String isAuthed) {
        this.isAuthed = isAuthed;
    }

    public String getIsMatched() {
        return isMatched;
    }

    public void setIsMatched(String isMatched) {
        this.isMatched = isMatched;
    }
}
