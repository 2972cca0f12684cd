/*
 * Holds one parameter key, set only by the one-argument constructor; the no-argument constructor
 * leaves it null.
 */
package qhzc.zendalia.com.model;

public class SysParamReq {
    private String paramKey;

    public SysParamReq() {
    }

    public SysParamReq(String paramKey) {
        this.paramKey = paramKey;
    }
}
