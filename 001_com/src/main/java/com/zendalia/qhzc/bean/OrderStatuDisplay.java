/*
 * Carries filter and paging fields as strings under fixed Gson key names. setSelfOrder resets
 * orderManageTypeList to exactly one entry, 0, creating the list first if it is null.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrderStatuDisplay {
    @SerializedName("canEvaluate")
    public String canEvaluate;
    @SerializedName("hasEvaluate")
    public String hasEvaluate;
    @SerializedName("orderStatusDisplay")
    public List<String> orderStatusDisplay;

    @SerializedName("umNo")
    public String umNo;
    @SerializedName("type")
    public String type;
    @SerializedName("pageSize")
    public String pageSize;
    @SerializedName("pageNo")
    public String pageNo;
    /**
     * Unannotated, so Gson keys it by its field name. It stays null until setSelfOrder runs.
     */
    private List<Integer> orderManageTypeList;

    public void setSelfOrder() {
        if (orderManageTypeList==null){
            orderManageTypeList = new ArrayList<>();
        }
        orderManageTypeList.clear();
        orderManageTypeList.add(0);
    }

}
