/*
 * Request carrying only a member number, with a plain getter and setter.
 */
package qhzc.zendalia.com.model;

/**
 * 获取现在有的订单
 */
public class GetNowadayOrderReq {

    private String memberNo;

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
