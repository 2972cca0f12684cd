/*
 * Request carrying a duplicate-bind check flag as a string with only a setter.
 */
package qhzc.zendalia.com.model;

public class CheckAuthStatusReq {
    private String dupBindCheck;    // ""/N：不需要重复绑定检测，Y：需要重复绑定检测

    public void setDupBindCheck(String dupBindCheck) {
        this.dupBindCheck = dupBindCheck;
    }
}
