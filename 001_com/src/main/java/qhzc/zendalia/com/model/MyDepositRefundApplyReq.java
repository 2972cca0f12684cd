/*
 * Wraps the member number sent with a deposit refund request, its only field.
 */
package qhzc.zendalia.com.model;

//我的押金：押金退款申请
public class MyDepositRefundApplyReq {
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
