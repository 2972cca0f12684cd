/*
 * A request for a dissatisfied feedback entry. It links to an earlier entry through
 * firstOrderFeedbackId, the same field CommitCleanFeedbackResp returns, and adds a tag, text and
 * image URLs.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class CommitDissatisfiedCleanFeedbackReq {
    private String firstOrderFeedbackId;//反馈ID
    private String recommend;//反馈标签
    private String feedbackText;//不推荐原因
    /**
     * Stored and returned as the same list reference; it is null until set, so callers must check
     * before iterating.
     */
    private List<String> imageUrlList;//图片列表

    public String getFeedbackText() {
        return feedbackText;
    }

    public void setFeedbackText(String feedbackText) {
        this.feedbackText = feedbackText;
    }

    public String getFirstOrderFeedbackId() {
        return firstOrderFeedbackId;
    }

    public void setFirstOrderFeedbackId(String firstOrderFeedbackId) {
        this.firstOrderFeedbackId = firstOrderFeedbackId;
    }

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }
}
