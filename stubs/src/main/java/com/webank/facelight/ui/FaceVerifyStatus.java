package com.webank.facelight.ui;

/** Stand-in for WbCloudFaceVerifySdk's FaceVerifyStatus: the liveness modes the app names. */
public class FaceVerifyStatus {
    public enum Mode {
        ACT, NUM, REFLECTION
    }
}
