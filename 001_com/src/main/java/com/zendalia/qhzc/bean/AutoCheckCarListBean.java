/*
 * Read-only pair of a remark and a list of picture strings. Each getter returns the stored value,
 * or null if it was never filled.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class AutoCheckCarListBean {
    private String remark;
    private List<String> pictureList;

    public String getRemark() {
        return remark;
    }

    public List<String> getPictureList() {
        return pictureList;
    }
}
