package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.zendalia.qhzc.utils.GlideUtils;

/**
 * The names some screens use for the Glide helpers in GlideUtils.
 */
public class ImageLoader2 {

    /** The placeholder shows while loading and stays when the load fails. */
    public static void loadImage(String url, Context context, ImageView imageView, int placeholder) {
        GlideUtils.loadImageDefault(url, context, imageView, placeholder);
    }

    public static void display(String url, Context context, ImageView imageView, int placeholder) {
        GlideUtils.loadImageDefault(url, context, imageView, placeholder);
    }

    public static void loadImageWithError(String url, Context context, ImageView imageView, int placeholder, int error) {
        GlideUtils.lodeFromUrl(url, placeholder, error, imageView, context);
    }

    public static void load(String url, Context context, ImageView imageView, int placeholder, int error) {
        GlideUtils.lodeFromUrl(url, placeholder, error, imageView, context);
    }
}
