/*
 * Holds the message and insurance number from an insurance hit check. Unlike HitInsuranceResp, the
 * number sits directly on this object rather than in a nested object.
 */
package qhzc.zendalia.com.model;

public class HitInsuranceForCertResp {

    /**
     * hitedMessege : 命中提示
     * insuranceNo : 134675245
     */
    private String hitedMessege;
    private String insuranceNo;

    public String getHitedMessege() {
        return hitedMessege;
    }

    public void setHitedMessege(String hitedMessege) {
        this.hitedMessege = hitedMessege;
    }

    public String getInsuranceNo() {
        return insuranceNo;
    }

    public void setInsuranceNo(String insuranceNo) {
        this.insuranceNo = insuranceNo;
    }
}
