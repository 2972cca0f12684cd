package ldy.com.baidu;

/**
 * 实人认证回调接口
 *
 */
public interface LivenessCallback {

    /**
     * 活体识别成功回调
     *
     * @param faceImage  人脸图片path
     * @param callbackKey 调用结果凭证
     */
    void onSuccess(String faceImage, String callbackKey);

    /**
     * 实人认证失败
     *
     * @param errCode    错误码
     * @param errMsg     错误描述
     * @param callbackKey 会话标识
     */
    void onFailure(int errCode, String errMsg, String callbackKey);

    /**
     * 活体识别错误
     *
     * @param errCode    错误码
     * @param errMsg     错误描述
     * @param callbackKey 会话标识，如果SDK没生成会话标识，回调空串。
     */
    void onError(int errCode, String errMsg, String callbackKey);

    /**
     * 会话标识过期
     */
    void onExpired();
}
