package ldy.com.baidu.model;

/**
 * 人脸与公安身份证照比对结果: log id, similarity score, risk level (1 and 2 are risky), the
 * verification status of name and number, and the ID card photo as Base64.
 */
public class RecognizeVsIdcardResult {
    private long logId;
    private double score;
    private int riskLevel;
    private int verifyStatus;
    private String idcardImage;

    public long getLogId() {
        return logId;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getIdcardImage() {
        return idcardImage;
    }

    public void setIdcardImage(String idcardImage) {
        this.idcardImage = idcardImage;
    }
}
