/*
 * Request carrying only a member number, with a plain getter and setter.
 */
package qhzc.zendalia.com.model;

public class DepositRefundDifferApplyReq {
    /*当前登录用户memberNo*/
    private String memberNo;
    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
    public String getMemberNo() {
        return memberNo;
    }
}
