package com.megvii.livenesslib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.megvii.livenessdetection.Detector;
import com.megvii.livenesslib.bean.IdentityStatusEnum;

import java.io.FileOutputStream;

import qhzc.zendalia.com.event2.ListenerRegistry;

/**
 * Face liveness screen of the OCR flow: runs the detector, saves the best face to the
 * "outputFilePath" extra and tells the waiting screen by event: REFRESH_UI_OCR_FACE_RESULT_SUCCESS
 * then OCR_FACE_POLICE_VERIFY_SUCCESS, or REFRESH_UI_OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER with the
 * IdentityStatusEnum name of the failure.
 */
public class LivenessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Detector detector = new Detector();
        Detector.DetectionFailedType failure = detector.detect();
        String output = getIntent().getStringExtra("outputFilePath");
        if (failure == null && output != null && save(detector.getBestFrame(), output)) {
            ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_FACE_RESULT_SUCCESS");
            ListenerRegistry.getInstance().dispatch("OCR_FACE_POLICE_VERIFY_SUCCESS");
        } else {
            ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_FACE_RESULT_FAIL_NEED_NOTIFY_SERVER",
                    IdentityStatusEnum.valueWithFaceIDError(failure).name().getBytes());
        }
        finish();
    }

    private static boolean save(Bitmap face, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
