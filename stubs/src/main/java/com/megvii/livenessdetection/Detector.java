package com.megvii.livenessdetection;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for Megvii's liveness Detector (camera capture and face liveness). The result is the
 * Java system property app.liveness: "fail" fails with ACTIONBLEND, anything else passes with a
 * small face picture as the best frame.
 */
public class Detector {
    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACENOTCONTINUOUS, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS
    }

    private Bitmap bestFrame;

    /** Runs one liveness check; null when it passed, else why it failed. */
    public DetectionFailedType detect() {
        if ("fail".equals(System.getProperty("app.liveness"))) {
            bestFrame = null;
            return DetectionFailedType.ACTIONBLEND;
        }
        bestFrame = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bestFrame.eraseColor(Color.rgb(230, 190, 160));
        return null;
    }

    /** The best face frame of the last passed check. */
    public Bitmap getBestFrame() {
        return bestFrame;
    }
}
