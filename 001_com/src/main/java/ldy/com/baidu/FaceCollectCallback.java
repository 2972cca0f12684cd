package ldy.com.baidu;

/**
 * 人脸采集回调
 */
public interface FaceCollectCallback {
    /**
     * 采集成功
     * @param sKey sKey
     * @param xDeviceId 设备ID
     * @param data 采集到的数据
     */
    public void success(String sKey,String xDeviceId,String data);

    /**
     * 采集取消
     */
    public void cancel();

    /**
     * 采集发生异常
     * @param errCode 错误码
     * @param errMsg 错误信息
     */
    public void error(int errCode,String errMsg);
}
