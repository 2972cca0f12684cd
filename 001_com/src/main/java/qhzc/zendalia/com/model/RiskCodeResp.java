/*
 * Wraps a risk-check code. blackList is true only for the exact string "1", so a null code or any
 * other value counts as not blacklisted.
 */
package qhzc.zendalia.com.model;

public class RiskCodeResp {

    /**
     * 数据表示； 0正常   1黑名单
     */
    public String code;

    public boolean blackList() {
        return "1".equals(code);
    }
}
