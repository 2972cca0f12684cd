package ldy.com.baidu;

/**
 * 活体识别回调接口
 */
public interface FaceDetectListener {

    /**
     * 活体识别成功回调
     *
     * @param base64img base64图片数据
     */
    public void onSuccess(String base64img);

    /**
     * 活体识别错误
     *
     * @param type 错误码
     * @param msg  错误描述
     */
    public void onError(int type, String msg);

    /**
     * 会话标识过期
     */
    public void onExpired();
}
