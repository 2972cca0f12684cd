/*
 * Query input of three public strings: carId, orderNo and type.
 */
package com.zendalia.qhzc.bean;

public class AppCheckCarInfoQueryReq {

    public String carId;
    public String orderNo;
    public String type;
}
