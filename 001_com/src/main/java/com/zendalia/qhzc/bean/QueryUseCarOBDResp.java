/*
 * Holds the pickup and return mileage and charge readings of a rental as public string fields.
 */
package com.zendalia.qhzc.bean;

public class QueryUseCarOBDResp {
    /**
     * 取车里程
     */
    public String pickupMil;
    /**
     * 还车里程
     */
    public String returnMil;
    /**
     * 取车电量
     */
    public String pickupGas;
    /**
     * 还车电量
     */
    public String returnGas;
}
