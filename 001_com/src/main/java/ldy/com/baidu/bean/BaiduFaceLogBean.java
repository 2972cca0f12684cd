/*
 * Holds the record of one recognition attempt: return code and message, log id, score and city id.
 * Scene and supplier default to "0". It has setters only and is filled in by the recognition
 * callback.
 */
package ldy.com.baidu.bean;

/**
 * 百度人脸识别Log记录
 */
public class BaiduFaceLogBean {
    private String cityId;
    private String scene = "0";
    private String supplier = "0";
    private long logId;
    private double score;
    private int returnCode;
    private String returnMsg;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
