/*
 * Holds eight public string fields: a calculated total price, carOut and carIn order datetimes, a
 * car model and four carOut identifiers. It implements Serializable, and its toString prints each
 * field quoted, nulls included.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;

public class OrderToDiscount implements Serializable{
    /**
     * Values are stored as given; nothing is parsed or checked.
     */
    public String  calcTotalPrice;
    public String  carOutDatetimeOrder;
    public String  carInDatetimeOrder;
    public String  carModel;
    public String  carOutAreaID;
    public String  carOutBranchID;
    public String  carOutDeptID;
    public String  carOutHQID;

    @Override
    public String toString() {
        return "OrderToDiscount{" +
                "calcTotalPrice='" + calcTotalPrice + '\'' +
                ", carOutDatetimeOrder='" + carOutDatetimeOrder + '\'' +
                ", carInDatetimeOrder='" + carInDatetimeOrder + '\'' +
                ", carModel='" + carModel + '\'' +
                ", carOutAreaID='" + carOutAreaID + '\'' +
                ", carOutBranchID='" + carOutBranchID + '\'' +
                ", carOutDeptID='" + carOutDeptID + '\'' +
                ", carOutHQID='" + carOutHQID + '\'' +
                '}';
    }
}
