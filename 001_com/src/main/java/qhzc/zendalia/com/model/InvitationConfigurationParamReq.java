/*
 * Request bean carrying a single member number through one plain getter and setter pair.
 */
package qhzc.zendalia.com.model;

public class InvitationConfigurationParamReq {

    /**
     * 会员编号
     */
    private String memberNo;

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
