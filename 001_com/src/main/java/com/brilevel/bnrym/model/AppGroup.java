package com.brilevel.bnrym.model;

import java.util.List;

/**
 * One row of apps on the wall.
 */
public class AppGroup {

    private List<AppInfo> appInfoList;

    public void setAppInfoList(List<AppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }
}
