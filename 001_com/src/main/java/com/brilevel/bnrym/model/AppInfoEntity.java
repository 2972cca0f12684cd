/*
 * Holds a list of AppInfo entries on top of BaseEntity; getList and setList read and write the
 * public datas field directly.
 */
package com.brilevel.bnrym.model;

import java.util.List;

public class AppInfoEntity extends BaseEntity{

    public List<AppInfo> datas;

    public List<AppInfo> getList() {
        return datas;
    }

    public void setList(List<AppInfo> list) {
        this.datas = list;
    }
}
