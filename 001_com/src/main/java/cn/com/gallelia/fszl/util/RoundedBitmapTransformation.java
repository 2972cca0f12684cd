/*
 * A Glide bitmap transformation that redraws each bitmap with rounded corners by filling a rounded
 * rectangle with a shader over the source. The corner radius is fixed in the constructor from a dp
 * value. getId includes the radius, so Glide caches results for different radii separately.
 */
package cn.com.gallelia.fszl.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedBitmapTransformation extends BitmapTransformation {
    private float radius = 0f;

    public RoundedBitmapTransformation(Context context) {
        this(context, 4);
    }

    public RoundedBitmapTransformation(Context context, int dp) {
        super(context);
        // Uses the system display density, not the context's: 14 dp at density 3 gives a 42 px
        // radius.
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Takes a same-size ARGB_8888 bitmap from Glide's pool and creates a new one if the pool
        // has none. ARGB_8888 carries the alpha that keeps the cut corners transparent.
        Bitmap output = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (output == null)
            output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        // The shader maps source pixels one to one onto the output. CLAMP only affects drawing
        // outside the source bounds, which the rectangle never reaches.
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        RectF rect = new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return output;
    }

    @Override
    public String getId() {
        // The radius is rounded to whole pixels here, so radii less than half a pixel apart can
        // share an id and a cache entry.
        return getClass().getName() + Math.round(radius);
    }
}
