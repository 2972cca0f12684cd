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

    private float a;

    private final RectF c = new RectF();

    private Shader b;

    /**
     * @param radius border radius in pixels, >= 0
     */
    public CornerRadiusTransform(@FloatRange(from = 0) float radius) {
        b(radius);
    }

    public void a(@FloatRange(from = 0) float radius) {
        b(radius);
    }

    private void b(@FloatRange(from = 0) float radius) {
        // Negative radii are clamped to 0.
        float r = Math.max(0, radius);
        // Only a real change drops the cached shader.
        if (r != this.a) {
            this.a = r;
            b = null;
        }
    }

    public @FloatRange(from = 0)
    float a() {
        return a;
    }

    public @NonNull
    RectF b() {
        return c;
    }

    @Override
    public void a(Rect bounds) {
        // The shader matrix depends on the bounds, so it is rebuilt on the next draw.
        this.c.set(bounds);
        this.b = null;
    }

    @Override
    public void a(Canvas canvas, Paint paint, Bitmap bitmap) {
        // A zero radius draws the bitmap stretched into the bounds, without a shader.
        if (a == 0) {
            canvas.drawBitmap(bitmap, null, c, paint);
            return;
        }

        // The cached shader is bound to the first bitmap it was built with. Later calls reuse it
        // until the radius or bounds change.
        if (b == null) {
            b = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            Matrix matrix = new Matrix();
            matrix.setTranslate(c.left, c.top);
            // Example: a 100×50 bitmap drawn into 200×100 bounds at (10, 20) is scaled by 2 and
            // then shifted by (10, 20).
            matrix.preScale(c.width() / bitmap.getWidth(), c.height() / bitmap.getHeight());
            b.setLocalMatrix(matrix);
        }

        // The shader remains set on the paint after drawing.
        paint.setShader(b);
        canvas.drawRoundRect(c, a, a, paint);
    }
}
