/*
 * Write-only order review request. It holds orderNo, star and score strings, evaluationContent,
 * remarks, scoreItem3 and scoreItem4, appScore, memberNo and a list of label strings.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class OrderCommentReq {
    private String orderNo;
    private String star;
    private String evaluationContent;
    /**
     * The setter stores the given list reference itself, so later changes the caller makes to that
     * list show up in this request.
     */
    private List<String> labelDetailList;
    private String score;
    private String remarks;
    private String scoreItem3;
    private String scoreItem4;
    private String appScore;
    private String memberNo;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setEvaluationContent(String evaluationContent) {
        this.evaluationContent = evaluationContent;
    }

    public void setLabelDetailList(List<String> labelDetailList) {
        this.labelDetailList = labelDetailList;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setScoreItem3(String scoreItem3) {
        this.scoreItem3 = scoreItem3;
    }

    public void setScoreItem4(String scoreItem4) {
        this.scoreItem4 = scoreItem4;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }
}
