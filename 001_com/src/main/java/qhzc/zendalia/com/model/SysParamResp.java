/*
 * Read-only result holding one parameter value as a string.
 */
package qhzc.zendalia.com.model;

public class SysParamResp {
    private String paramValue;

    public String getParamValue() {
        return paramValue;
    }
}
