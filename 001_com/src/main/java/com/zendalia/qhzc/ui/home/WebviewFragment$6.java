package com.zendalia.qhzc.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Glide target that saves a downloaded image to the gallery and reports the outcome to the web
 * page through the JS bridge callback as {result, message}.
 */
class WebviewFragment$6 extends SimpleTarget<Bitmap> {

    final WebviewFragment fragment;
    final JSONObject params;
    final CallBackFunction callback;

    WebviewFragment$6(WebviewFragment webviewFragment, JSONObject params, CallBackFunction callback) {
        this.fragment = webviewFragment;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        this.saveBitmapToAlbum(bitmap, animation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);

        try {
            // Reports the load failure to the page. Exceptions from building or sending the JSON
            // are only logged, so they never escape Glide's callback.
            this.callback.onCallBack((new JSONObject()).put("result", false).put("message", e.getMessage()).toString());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100. The callback is always answered exactly once,
     * with result true or false.
     */
    public void saveBitmapToAlbum(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
        FileOutputStream fos = null;
        File file = null;

        try {
            String path = this.params.optString("picName");
            StringBuilder fileName;
            String filePath;
            // With no picName, the name falls back to "ldy_" plus the current milliseconds, giving
            // e.g. ldy_<millis>.jpg.
            if (TextUtils.isEmpty(path)) {
                fileName = new StringBuilder();
                fileName.append("ldy_");
                fileName.append(System.currentTimeMillis());
                path = fileName.toString();
            }

            // 依次尝试 DCIM/Camera、DCIM，都不存在时保存到外部存储根目录
            fileName = new StringBuilder();
            fileName.append(Environment.getExternalStorageDirectory().getAbsolutePath());
            fileName.append(File.separator);
            fileName.append(Environment.DIRECTORY_DCIM);
            fileName.append(File.separator);
            fileName.append("Camera");
            filePath = fileName.toString();
            file = new File(filePath);
            if (!file.isDirectory() || !file.exists()) {
                fileName = new StringBuilder();
                fileName.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                fileName.append(File.separator);
                fileName.append(Environment.DIRECTORY_DCIM);
                filePath = fileName.toString();
                file = new File(filePath);
                if (!file.isDirectory() || !file.exists()) {
                    filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                }
            }
            // picName comes from the page and may contain separators or "..". The canonical-path
            // check rejects any name that resolves outside the chosen folder.
            File target = new File(filePath, path + ".jpg");
            if (!isInside(new File(filePath), target)) {
                throw new IllegalArgumentException("invalid picName");
            }
            // Until this point file may still point at a candidate directory. The isFile() test in
            // finally keeps a directory from being sent to the media scanner.
            file = target;

            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();

            try {
                this.callback.onCallBack((new JSONObject()).put("result", true).put("message", "success").toString());
            } catch (Exception callbackError) {
                callbackError.printStackTrace();
            }
        } catch (Exception e) {

            try {
                this.callback.onCallBack((new JSONObject()).put("result", false).put("message", e.getMessage()).toString());
            } catch (Exception callbackError) {
                callbackError.printStackTrace();
            }
        } finally {

            try {
                // Asks the media scanner to index the new file so it shows in the gallery; this is
                // skipped when nothing was written.
                if (file != null && file.isFile() && file.exists()) {
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(Uri.fromFile(file));
                    this.fragment.activity.sendBroadcast(intent);
                }
            } catch (Exception ignored) {
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }

        }

    }

    private static boolean isInside(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        // A trailing separator is added so that a sibling such as "Camera2" cannot pass a prefix
        // test against "Camera".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return target.getCanonicalPath().startsWith(base);
    }
}
