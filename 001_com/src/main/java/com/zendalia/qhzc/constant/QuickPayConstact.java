/*
 * Holds four string key names for an order's info number, order type, associated app name and
 * payment type.
 */
package com.zendalia.qhzc.constant;

public class QuickPayConstact {

    public static final String orderInfoNumberKey = "orderInfoNumber";
    public static final String orderTypeKey = "orderType";
    public static final String assoAppNameKey = "assoAppName";
    public static final String paymentTypeKey = "paymentType";
}
