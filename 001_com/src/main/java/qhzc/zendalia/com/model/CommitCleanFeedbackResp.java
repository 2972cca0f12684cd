/*
 * Returns the feedback id as text; CommitDissatisfiedCleanFeedbackReq carries a field of the same
 * name.
 */
package qhzc.zendalia.com.model;

public class CommitCleanFeedbackResp {
    private String firstOrderFeedbackId;//反馈ID

    public String getFirstOrderFeedbackId() {
        return firstOrderFeedbackId;
    }

    public void setFirstOrderFeedbackId(String firstOrderFeedbackId) {
        this.firstOrderFeedbackId = firstOrderFeedbackId;
    }
}
