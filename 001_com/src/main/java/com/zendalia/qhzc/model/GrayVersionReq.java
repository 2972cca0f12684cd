/*
 * Holds a user number and a version number, set only through the setters.
 */
package com.zendalia.qhzc.model;

public class GrayVersionReq {
    private String umNO;
    private String versionNo;

    public void setUmNO(String umNO) {
        this.umNO = umNO;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }
}
