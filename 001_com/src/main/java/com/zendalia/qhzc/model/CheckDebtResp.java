/*
 * Single-field response; debtAmount arrives as a string, not a number.
 */
package com.zendalia.qhzc.model;

public class CheckDebtResp {

    /**
     * debtAmount : 0
     */

    public String debtAmount;
}
