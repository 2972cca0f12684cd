/*
 * Carries a single public orderNo string, null until a caller sets it.
 */
package com.zendalia.qhzc.bean;

public class QueryUseCarOBDReq {

    public String orderNo;

}
