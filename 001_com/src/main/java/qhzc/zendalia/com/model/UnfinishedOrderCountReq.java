/*
 * Request holder carrying only a member number, written through its setter.
 */
package qhzc.zendalia.com.model;

public class UnfinishedOrderCountReq {
    private String memberNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
