/*
 * Draws each bitmap into a destination rectangle, with rounded corners when the radius is above
 * zero. The host first passes the bounds through onBoundsReady, then calls onDraw per frame. A
 * BitmapShader is built lazily and cached; changing the radius or the bounds drops the cache so
 * the next draw rebuilds it.
 */
package pl.droidsonroids.gif.transforms;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import android.support.annotation.NonNull;
import android.support.annotation.FloatRange;

public class CornerRadiusTransform implements Transform {

    private float cornerRadius;

    private final RectF dstRect = new RectF();

    /**
     * Cached shader tied to the last drawn bitmap and the current dstRect; null means it must be
     * rebuilt on the next onDraw.
     */
    private Shader shader;

    /**
     * @param radius border radius in pixels, >= 0
     */
    public CornerRadiusTransform(@FloatRange(from = 0) float radius) {
        setCornerRadiusSafely(radius);
    }

    public void setCornerRadius(@FloatRange(from = 0) float radius) {
        setCornerRadiusSafely(radius);
    }

    private void setCornerRadiusSafely(@FloatRange(from = 0) float radius) {
        // Negative radii are clamped to 0, so -5 is stored as 0.
        float r = Math.max(0, radius);
        if (r != this.cornerRadius) {
            this.cornerRadius = r;
            // The shader is dropped only when the radius actually changes, so setting the same
            // value keeps the cache.
            shader = null;
        }
    }

    public @FloatRange(from = 0)
    float getCornerRadius() {
        return cornerRadius;
    }

    public @NonNull
    RectF getBounds() {
        return dstRect;
    }

    @Override
    public void onBoundsReady(Rect bounds) {
        this.dstRect.set(bounds);
        this.shader = null;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, Bitmap bitmap) {
        // A zero radius skips the shader and draws the bitmap stretched into dstRect.
        if (cornerRadius == 0) {
            canvas.drawBitmap(bitmap, null, dstRect, paint);
            return;
        }

        if (shader == null) {
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Matrix matrix = new Matrix();
            matrix.setTranslate(dstRect.left, dstRect.top);
            // Maps bitmap pixels onto dstRect: a 100x50 bitmap drawn into (10,20)-(210,120) is
            // scaled by 2 on both axes, then shifted to (10,20).
            matrix.preScale(dstRect.width() / bitmap.getWidth(), dstRect.height() / bitmap.getHeight());
            shader.setLocalMatrix(matrix);
        }

        paint.setShader(shader);
        canvas.drawRoundRect(dstRect, cornerRadius, cornerRadius, paint);
    }
}
