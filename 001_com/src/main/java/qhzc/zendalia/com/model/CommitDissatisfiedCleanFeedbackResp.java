/*
 * Holds a plate number, an order number and a feedback status code. As in CommitCleanFeedbackReq,
 * setPositive writes "1" or "2" and replaces any earlier setFeedbackStatus value.
 */
package qhzc.zendalia.com.model;

public class CommitDissatisfiedCleanFeedbackResp {
    private String carPlateNo;
    private String orderNo;
    private String feedbackStatus;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getFeedbackStatus() {
        return feedbackStatus;
    }

    public void setFeedbackStatus(String feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    /**
     * true gives "1" and false gives "2"; a later setFeedbackStatus call replaces it.
     */
    public void setPositive(boolean isPositive){
        feedbackStatus = isPositive ? "1" : "2";
    }

}
