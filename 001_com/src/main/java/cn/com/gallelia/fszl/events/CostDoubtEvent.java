/*
 * Wraps one feedback sign string, set at construction and replaceable later; it is never checked
 * for null.
 */
package cn.com.gallelia.fszl.events;

public class CostDoubtEvent {
    private String feedbackSign;

    public CostDoubtEvent(String feedbackSign) {
        this.feedbackSign = feedbackSign;
    }

    public String getFeedbackSign() {
        return feedbackSign;
    }

    public void setFeedbackSign(String feedbackSign) {
        this.feedbackSign = feedbackSign;
    }
}
