/*
 * Request pairing a member number with the feedback content text, both stored unchanged.
 */
package qhzc.zendalia.com.model;

public class FeedbackReq {
    private String memberNo;
    private String content;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
