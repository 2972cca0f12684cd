/*
 * Gson request body carrying a system id, a face image address and a status, each under its own
 * field name.
 */
package com.zendalia.qhzc.bean;

import com.google.gson.annotations.SerializedName;

public class FaceDetectReq {
    // 系统id
    @SerializedName("systemId")
    public String systemId;
    // 人脸图片地址
    @SerializedName("faceDetectImageUrl")
    public String faceDetectImageUrl;
    @SerializedName("status")
    public String status;
}
