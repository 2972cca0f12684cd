/*
 * Holds one string, infoStr, through a plain getter and setter pair.
 */
package com.zendalia.qhzc.bean;

public class AliLoginInfoResp {

    private String infoStr;

    public String getInfoStr() {
        return infoStr;
    }

    public void setInfoStr(String infoStr) {
        this.infoStr = infoStr;
    }
}
