/*
 * Static helpers that turn drawable resources into scaled bitmaps and stamp a text label onto a
 * copy of a bitmap. res2bitmap scales the resource's pixels to a size given in dp divided by a
 * multiple. The watermark methods copy the input, measure the text and draw it at a point placed
 * relative to the bitmap centre. sp2px converts text sizes. Both watermark forms return null for a
 * null or zero-sized bitmap and return the input bitmap if drawing throws.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import qhzc.zendalia.com.util.DensityUtils;

public class MarkerBitmapUtil {
    public static final float DRAWABLE_MULTIPLE_DEFAULT = 3f;

    /**
     * These are fractions of the bitmap width and height. At (0.5, 0.5) the label stays at the
     * computed centre; any other value moves it by (fraction − 0.5) of each dimension.
     */
    public final static PointF CENTER_POINT_DEFAULT = new PointF(0.5f, 0.5f);
    /**
     * 给Bitmap加文字
     *
     * @param bitmap 加载底图
     * @param text   要贴的文字
     * @param paint  文字样式
     */
    public static Bitmap addTextWatermark(Bitmap bitmap, String text, Paint paint, PointF centerPoint) {
        try {
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return null;
            }
            Bitmap overlayedBitMap;
            // A bitmap whose config is null is copied as ARGB_8888 so a mutable canvas can still
            // be built on it.
            if (bitmap.getConfig() != null) {
                overlayedBitMap = bitmap.copy(bitmap.getConfig(), true);
            } else  {
                overlayedBitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // With null text the caller still gets a fresh copy, never the input.
            if (text == null) return overlayedBitMap;

            Canvas canvas = new Canvas(overlayedBitMap);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // 在中间位置开始贴 水印
            float x = 1f * (bitmap.getWidth()) / 2;
            // x is the draw anchor, which a Paint.Align.CENTER paint treats as the middle of the
            // text. y sets the baseline so the measured glyph box is vertically centred: for a 150
            // px high bitmap, bounds.top −20 and height 26 give y = 20 + 62 = 82.
            float y = -bounds.top + 1f * (bitmap.getHeight() - bounds.height()) / 2;


            // With centerPoint (0.349, 0.64) on a 100×150 bitmap, the anchor moves from (50, 82)
            // to (34.9, 103).
            canvas.drawText(text, (x + (centerPoint.x - 0.5f) * bitmap.getWidth())  , (y + (centerPoint.y - 0.5f) * bitmap.getHeight()),
                    paint);
            return overlayedBitMap;
        } catch (Exception e) {
            return bitmap;
        }
    }
    /**
     * 给Bitmap加文字
     *
     * @param bitmap 加载底图
     * @param text   要贴的文字
     * @param paint  文字样式
     */
    public static Bitmap addTextWatermarkRedCar(Bitmap bitmap, String text, Paint paint) {
        return addTextWatermarkRedCar(bitmap, text, paint, CENTER_POINT_DEFAULT);
    }

    /**
     * 给Bitmap加文字
     *
     * @param bitmap 加载底图
     * @param text   要贴的文字
     * @param paint  文字样式
     */
    public static Bitmap addTextWatermarkRedCar(Bitmap bitmap, String text, Paint paint, PointF centerPoint) {
        try {
            if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
                return null;
            }
            Bitmap overlayedBitMap;
            if (bitmap.getConfig() != null) {
                overlayedBitMap = bitmap.copy(bitmap.getConfig(), true);
            } else  {
                overlayedBitMap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (text == null) return overlayedBitMap;

            Canvas canvas = new Canvas(overlayedBitMap);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            // 在中间位置开始贴 水印
            float x = 1f * (bitmap.getWidth()) / 2;
            float y = -bounds.top + 1f * (bitmap.getHeight() - bounds.height()) / 2;


            // Placement matches addTextWatermark, except the anchor is moved a further 14 px left.
            canvas.drawText(text, (x + (centerPoint.x - 0.5f) * bitmap.getWidth()) - 14f , (y + (centerPoint.y - 0.5f) * bitmap.getHeight()),
                    paint);
            return overlayedBitMap;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * 给Bitmap加文字
     *
     * @param bitmap 加载底图
     * @param text   要贴的文字
     * @param paint  文字样式
     */
    public static Bitmap addTextWatermark(Bitmap bitmap, String text, Paint paint) {
        return addTextWatermark(bitmap, text, paint, CENTER_POINT_DEFAULT);
    }

    /**
     * res to bitmap
     *
     * @param context      上下文
     * @param imgId        drawable resourceId
     * @param reqWidthDp   需要缩放宽度 单位：dp
     * @param reqHeightDp  需要缩放高度 单位：dp
     * @param multiple     drawable图片相对于实际显示尺寸倍数
     */
    public static Bitmap res2bitmap(Context context, int imgId, final float reqWidthDp, final float reqHeightDp, final float multiple) {
        Bitmap bitmap = null;
        try {
            // A drawable that is not a BitmapDrawable throws ClassCastException here, so the
            // method returns null.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) context.getResources().getDrawable(imgId);
            bitmap = bitmapDrawable.getBitmap();
            if (bitmap == null) return null;

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // The target size in dp is the request divided by multiple: 117 dp over 3 gives 39 dp,
            // which DensityUtils.dip2px turns into pixels. Dividing by the source size gives the
            // scale factor for each axis.
            matrix.postScale(1f * DensityUtils.dip2px(context, reqWidthDp / multiple) / width, 1f * DensityUtils.dip2px(context, reqHeightDp / multiple) / height);
            // Filtering is on, so the scaled result is smoothed rather than nearest-pixel.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * res to bitmap
     *
     * @param context      上下文
     * @param imgId        drawable resourceId
     * @param reqWidthDp   需要缩放宽度 单位：dp
     * @param reqHeightDp  需要缩放高度 单位：dp
     */
    public static Bitmap res2bitmap(Context context, int imgId, final float reqWidthDp, final float reqHeightDp) {
        return res2bitmap(context, imgId, reqWidthDp, reqHeightDp, DRAWABLE_MULTIPLE_DEFAULT);
    }

    /**
     * sp to px
     * @param spValue
     * @return
     */
    public static float sp2px(float spValue) {
        // Uses the system Resources display metrics, so no Context is needed.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }
}
