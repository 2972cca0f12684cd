/*
 * Stand-in for the Tencent live SDK (com.tencent.rtmp, not served), a renderer: the camera side
 * of link mic. There is no camera: startCameraPreview marks the view as showing the chosen camera
 * ("camera://front" or "camera://back"), stopCameraPreview clears it.
 */
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePusher {

    private boolean frontCamera = true;
    private TXCloudVideoView previewView;
    private Bitmap pauseImage;

    public TXLivePusher(Context context) {
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    /** The picture sent while the camera is paused. */
    public void setPauseImage(Bitmap image) {
        pauseImage = image;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        if (previewView != null && previewView != view) {
            previewView.setPlayingUrl(null);
        }
        previewView = view;
        if (view != null) {
            view.setPlayingUrl(frontCamera ? "camera://front" : "camera://back");
        }
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        if (previewView != null) {
            previewView.setPlayingUrl(null);
            previewView = null;
        }
    }

    public boolean isPreviewing() {
        return previewView != null;
    }
}
