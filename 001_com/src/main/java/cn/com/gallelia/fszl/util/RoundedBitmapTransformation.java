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
    private static float radius = 0f;

    public RoundedBitmapTransformation(Context context) {
        this(context, 4);
    }

    public RoundedBitmapTransformation(Context context, int dp) {
        super(context);
        this.radius = Resources.getSystem().getDisplayMetrics().density * dp;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundBitmap(pool, toTransform);
    }

    private static Bitmap roundBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        Bitmap size = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (size == null)
            size = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(size);
        Paint localPaint = new Paint();
        BitmapShader localBitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        localPaint.setShader(localBitmapShader);
        localPaint.setAntiAlias(true);
        RectF rect = new RectF(0.0F, 0.0F, source.getWidth(), source.getHeight());
        localCanvas.drawRoundRect(rect, radius, radius, localPaint);
        return size;
    }

    @Override
    public String getId() {
        return getClass().getName() + Math.round(radius);
    }
}
