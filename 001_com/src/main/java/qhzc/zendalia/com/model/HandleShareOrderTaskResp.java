/*
 * Response to a task progress update: points obtained, the stage reached and the target stage, the
 * update state, the task name, a remark and umNo. All seven fields are strings, obtainPoints
 * included, with plain accessors.
 */
package qhzc.zendalia.com.model;

public class HandleShareOrderTaskResp {


    /**
     * obtainPoints : 16
     * reachStage : realNameTransform
     * remark : 任务继续完成中 下一个目标：完成5次订单
     * state : updateSuccess
     * targetStage : rentingOrder
     * taskName : 实名认证就送#
     */

    private String obtainPoints;
    private String reachStage;
    private String remark;
    private String state;
    private String targetStage;
    private String taskName;
    private String umNo;

    /**
     * Returned as text, e.g. "16" in the sample above, so convert it before adding points.
     */
    public String getObtainPoints() {
        return obtainPoints;
    }

    public void setObtainPoints(String obtainPoints) {
        this.obtainPoints = obtainPoints;
    }

    public String getReachStage() {
        return reachStage;
    }

    public void setReachStage(String reachStage) {
        this.reachStage = reachStage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTargetStage() {
        return targetStage;
    }

    public void setTargetStage(String targetStage) {
        this.targetStage = targetStage;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getUmNo() {
        return umNo;
    }

    public void setUmNo(String umNo) {
        this.umNo = umNo;
    }

    /**
     * Lists all seven fields in declaration order, each wrapped in single quotes. An unset field
     * prints as 'null', e.g. umNo='null'.
     */
    @Override
    public String toString() {
        return "HandleShareOrderTaskResp{" +
                "obtainPoints='" + obtainPoints + '\'' +
                ", reachStage='" + reachStage + '\'' +
                ", remark='" + remark + '\'' +
                ", state='" + state + '\'' +
                ", targetStage='" + targetStage + '\'' +
                ", taskName='" + taskName + '\'' +
                ", umNo='" + umNo + '\'' +
                '}';
    }
}
