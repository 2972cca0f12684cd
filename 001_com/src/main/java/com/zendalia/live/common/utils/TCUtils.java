package com.zendalia.live.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the live screens.
 */
public class TCUtils {

    /**
     * Cuts a text to at most maxLength characters, marking a cut with "...".
     */
    public static String getLimitString(String source, int maxLength) {
        if (source == null) {
            return "";
        }
        return source.length() > maxLength ? source.substring(0, maxLength) + "..." : source;
    }

    /**
     * Shows the cover blurred as a background; the default picture stands while it loads or
     * when there is none.
     */
    public static void blurBgPic(Context context, ImageView imageView, String url, int defaultResId) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultResId);
            return;
        }
        Glide.with(context).load(url).placeholder(defaultResId).error(defaultResId)
                .transform(new BlurTransformation(context)).into(imageView);
    }

    /**
     * True when camera and microphone are granted; otherwise asks for the missing ones with
     * request code 100 and returns false.
     */
    public static boolean checkRecordPermission(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 100);
        return false;
    }

    /**
     * Blurs by shrinking the picture to an eighth; the view stretches it back up.
     */
    private static class BlurTransformation extends BitmapTransformation {
        BlurTransformation(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return Bitmap.createScaledBitmap(toTransform, Math.max(1, toTransform.getWidth() / 8),
                    Math.max(1, toTransform.getHeight() / 8), true);
        }

        @Override
        public String getId() {
            return getClass().getName();
        }
    }
}
