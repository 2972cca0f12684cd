/*
 * Request with a member number and a business type, both plain text set by setters without
 * getters.
 */
package qhzc.zendalia.com.model;

public class CancelOrderSumReq {
    private String memberNo;
    private String businessType;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
