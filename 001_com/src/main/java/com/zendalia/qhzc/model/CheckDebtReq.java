/*
 * Holds two type-list strings: allTypyList can only be read here, and orderBsnsTypeList can only
 * be written.
 */
package com.zendalia.qhzc.model;

public class CheckDebtReq {
    private String allTypyList;
    private String orderBsnsTypeList;

    public String getAllTypyList() {
        return allTypyList;
    }

    public void setOrderBsnsTypeList(String orderBsnsTypeList) {
        this.orderBsnsTypeList = orderBsnsTypeList;
    }
}
