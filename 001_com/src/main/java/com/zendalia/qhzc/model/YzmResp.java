/*
 * Model with a single string field, last4MobileNo, and no behavior.
 */
package com.zendalia.qhzc.model;

public class YzmResp {

    /**
     * last4MobileNo : string
     */

    public String last4MobileNo;
}
