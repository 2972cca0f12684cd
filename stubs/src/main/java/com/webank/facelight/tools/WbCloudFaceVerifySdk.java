package com.webank.facelight.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * Stand-in for WeBank's WbCloudFaceVerifySdk (face liveness with its own camera screen). Login
 * checks the session parameters the app fetched; the liveness result is the Java system property
 * app.liveness: "fail" fails with code -1101 (no usable face image), anything else passes and
 * returns a small face picture as Base64.
 */
public class WbCloudFaceVerifySdk {
    public static class InputData implements Serializable {
        final String faceId;
        final String agreementNo;
        final String openApiAppId;
        final String openApiAppVersion;
        final String openApiNonce;
        final String openApiUserId;
        final String openApiSign;
        final FaceVerifyStatus.Mode verifyMode;
        final String keyLicence;

        public InputData(String faceId, String agreementNo, String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.agreementNo = agreementNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private InputData inputData;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle bundle, WbCloudFaceVeirfyLoginListner listener) {
        InputData data = bundle == null ? null : (InputData) bundle.getSerializable("inputData");
        if (data == null || empty(data.openApiAppId) || empty(data.openApiNonce) || empty(data.openApiSign) || empty(data.keyLicence)) {
            listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000", "传入参数为空", "inputData incomplete"));
            return;
        }
        inputData = data;
        listener.onLoginSuccess();
    }

    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener listener) {
        if (inputData == null) {
            listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null,
                    new WbFaceError("WBFaceErrorDomainParams", "11000", "未登录", "initSdk not called"), null));
            return;
        }
        if ("fail".equals(System.getProperty("app.liveness"))) {
            listener.onFinish(new WbFaceVerifyResult(false, inputData.agreementNo, "0", "0", null,
                    new WbFaceError("WBFaceErrorDomainNativeProcess", "-1101", "活体检测失败", "app.liveness=fail"), inputData.openApiSign));
            return;
        }
        // The picture is always a fixed 16 by 16 flat skin-coloured square, and the scores are
        // fixed at "99" and "90". The WeBank SDK returns the face its camera captured, with the
        // scores it measured.
        Bitmap face = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(230, 190, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        listener.onFinish(new WbFaceVerifyResult(true, inputData.agreementNo, "99", "90",
                Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP), null, inputData.openApiSign));
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
