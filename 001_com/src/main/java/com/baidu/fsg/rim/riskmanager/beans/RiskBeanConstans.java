/*
 * Holds the risk search path, which RiskSearchBean appends to the Rim HTTPS host.
 */
package com.baidu.fsg.rim.riskmanager.beans;

public class RiskBeanConstans {

    public static final String API_RISK_SEARCH = "/risk/info/search";

}
