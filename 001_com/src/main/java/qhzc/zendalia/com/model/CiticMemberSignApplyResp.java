/*
 * Answer holding a sign status string and a regulation tip text, both null until filled.
 */
package qhzc.zendalia.com.model;

public class CiticMemberSignApplyResp {
    private String signStatus;
    private String regulationTip;

    public String getSignStatus() {
        return signStatus;
    }

    public String getRegulationTip() {
        return regulationTip;
    }
}
