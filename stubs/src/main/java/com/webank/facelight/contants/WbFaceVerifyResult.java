package com.webank.facelight.contants;

import java.io.Serializable;

/** Stand-in for WbCloudFaceVerifySdk's result of one face check (see WbCloudFaceVerifySdk). */
public class WbFaceVerifyResult implements Serializable {
    private boolean success;
    private String orderNo;
    private String liveRate;
    private String similarity;
    private String userImageString;
    private WbFaceError error;
    /** The signature of the checked order: the one the app signed its request with. */
    private String sign;

    public WbFaceVerifyResult(boolean success, String orderNo, String liveRate, String similarity, String userImageString, WbFaceError error, String sign) {
        this.success = success;
        this.orderNo = orderNo;
        this.liveRate = liveRate;
        this.similarity = similarity;
        this.userImageString = userImageString;
        this.error = error;
        this.sign = sign;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLiveRate() {
        return liveRate;
    }

    public String getSimilarity() {
        return similarity;
    }

    public String getUserImageString() {
        return userImageString;
    }

    public String getSign() {
        return sign;
    }

    public WbFaceError getError() {
        return error;
    }
}
