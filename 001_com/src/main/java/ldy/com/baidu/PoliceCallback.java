package ldy.com.baidu;

import ldy.com.baidu.bean.BaiduFaceLogBean;

/**
 * errorCountLimit reports a failed verification, such as risk level or score. errorOther carries
 * SDK or parse error codes.
 */
public interface PoliceCallback {
    /**
     * 执行成功回调
     * @param faceData 大头像图片存储地址
     * @param log 识别记录
     */
    public void success(String faceData, BaiduFaceLogBean log);

    /**
     * 用户取消操作
     */
    public void cancel();

    /**
     * 其他错误
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param log 识别记录
     */
    public void errorOther(int errCode,String errMsg,BaiduFaceLogBean log);

    /**
     * 核验未通过
     * @param errCode 错误码
     * @param errMsg 错误信息
     * @param log 识别记录
     */
    public void errorCountLimit(int errCode,String errMsg,BaiduFaceLogBean log);
}
