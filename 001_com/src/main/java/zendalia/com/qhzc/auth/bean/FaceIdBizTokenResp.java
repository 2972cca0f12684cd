/*
 * Carries the single bizToken string that is delivered to getFaceIDAuthReq's callback.
 */
package zendalia.com.qhzc.auth.bean;

/**
 * 人脸识别相关
 */


public class FaceIdBizTokenResp {

    private String bizToken;

    public String getBizToken() {
        return bizToken;
    }

    public void setBizToken(String bizToken) {
        this.bizToken = bizToken;
    }
}
