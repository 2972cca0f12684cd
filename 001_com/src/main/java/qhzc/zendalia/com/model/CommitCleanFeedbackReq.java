/*
 * A request that carries a plate number, an order number, a worker order number and a feedback
 * status code. setPositive and setFeedbackStatus both write that status, so whichever runs last
 * decides it.
 */
package qhzc.zendalia.com.model;

public class CommitCleanFeedbackReq {
    private String carPlateNo;
    private String orderNo;
    private String feedbackStatus;//是否满意 1=满意 2=不满意
    private String workerOrderNo;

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

    /**
     * Maps true to "1" and false to "2"; for example, setPositive(false) makes getFeedbackStatus()
     * return "2".
     */
    public void setPositive(boolean isPositive){
        feedbackStatus = isPositive ? "1" : "2";
    }

    public String getFeedbackStatus() {
        return feedbackStatus;
    }

    public void setFeedbackStatus(String feedbackStatus) {
        this.feedbackStatus = feedbackStatus;
    }

    public String getWorkerOrderNo() {
        return workerOrderNo;
    }

    public void setWorkerOrderNo(String workerOrderNo) {
        this.workerOrderNo = workerOrderNo;
    }
}
