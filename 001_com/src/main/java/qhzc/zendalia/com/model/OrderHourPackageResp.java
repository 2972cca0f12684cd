/*
 * Wraps a single description string for the hours of car use, stored and returned unchanged.
 */
package qhzc.zendalia.com.model;

/**
 * Description:用车小时数介绍
 */

public class OrderHourPackageResp {

    private String hourPackageDesc;

    public String getHourPackageDesc() {
        return hourPackageDesc;
    }

    public void setHourPackageDesc(String hourPackageDesc) {
        this.hourPackageDesc = hourPackageDesc;
    }
}
