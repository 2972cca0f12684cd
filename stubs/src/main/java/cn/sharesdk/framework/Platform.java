/*
 * Stand-in for ShareSDK (cn.sharesdk, not served by any registry), a share and sign-in service:
 * a platform to share to. The system's own text share (ShortMessage) opens the SMS app with the
 * text; the others hand the text to their app (by package). Where no app takes the intent it
 * reports an error instead.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private final String appPackage;
    private PlatformActionListener listener;

    public Platform(String name, String appPackage) {
        this.name = name;
        this.appPackage = appPackage;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener actionListener) {
        listener = actionListener;
    }

    /** Shares the params and tells the listener how it ended. */
    public void share(Context context, ShareParams params) {
        String text = params.text != null ? params.text : params.title;
        Intent intent;
        if (appPackage == null) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text);
        } else {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(appPackage)
                    .putExtra(Intent.EXTRA_TEXT, params.url != null ? text + " " + params.url : text);
        }
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            if (listener != null) {
                listener.onError(this, ACTION_SHARE, new ActivityNotFoundException(name + " client is not installed"));
            }
            return;
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<>());
        }
    }

    /** What a share carries. */
    public static class ShareParams {

        String title;
        String text;
        String url;
        String imageUrl;
        String imagePath;
        Bitmap imageData;

        public void setTitle(String value) {
            title = value;
        }

        public void setText(String value) {
            text = value;
        }

        public void setUrl(String value) {
            url = value;
        }

        public void setImageUrl(String value) {
            imageUrl = value;
        }

        public void setImagePath(String value) {
            imagePath = value;
        }

        public void setImageData(Bitmap value) {
            imageData = value;
        }
    }
}
