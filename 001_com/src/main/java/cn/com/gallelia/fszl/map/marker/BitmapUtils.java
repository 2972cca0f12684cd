/*
 * Static helpers that turn drawable resources into bitmaps of a requested size and draw a text
 * label onto a copy of such a bitmap. The marker classes cache base images made by
 * loadScaledBitmap. The draw methods copy one of those images and place text at a point given as a
 * fraction of its width and height, so the cached original stays unmarked. When drawing throws,
 * they return the input bitmap.
 */
package cn.com.gallelia.fszl.map.marker;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;

import app.util.DensityUtil;

public class BitmapUtils {
	/**
	 * Divisor applied to the requested width and height before DensityUtil.dp2px in
	 * loadDefaultScaledBitmap.
	 */
	public static final float defaultScale = 3;
	/**
	 * Anchor at the middle of the bitmap; both fractions are relative to bitmap width and height.
	 */
	public static final PointF centerPoint = new PointF(0.5f, 0.5f);

	/**
	 * Returns a new bitmap sized DensityUtil.dp2px(width/scale) by
	 * DensityUtil.dp2px(height/scale), or null when anything throws. Example: width 126 and scale
	 * 3 give dp2px(42). The matrix factor is that pixel count divided by the source width, so the
	 * result is exactly that wide.
	 */
	public static Bitmap loadScaledBitmap(Context context, int resId, float width, float height, float scale){
		try {
			Bitmap bitmap = ((BitmapDrawable) context.getResources().getDrawable(resId)).getBitmap();
			if(bitmap == null){
				return null;
			}
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(1.0f*DensityUtil.dp2px(context, width/scale)/w, 1.0f*DensityUtil.dp2px(context, height/scale)/h);
			return Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
			
		} catch (Exception e) {
			return null;
		}
	}
	
	public static Bitmap loadDefaultScaledBitmap(Context context, int resId, float width, float height){
		return loadScaledBitmap(context, resId, width, height, defaultScale);
	}

	public static Bitmap drawTextAtPoint(Bitmap bmp, String text, Paint paint, PointF anchor){
		try {
			// A missing or empty source yields null rather than a blank marker.
			if(bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0){
				return null;
			}
			
			Bitmap bitmap;
			// The copy is mutable so the Canvas can draw on it, and drawing on the copy leaves the
			// caller's cached bitmap unmarked. ARGB_8888 is used when the source reports no
			// config.
			if(bmp.getConfig() != null){
				bitmap = bmp.copy(bmp.getConfig(), true);
			}else{
				bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
			}
			// Null text still returns the fresh copy, not the input.
			if(text == null){
				return bitmap;
			}
			
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			// x reduces to anchor.x times the width; width 100 and anchor.x 0.349 give 34.9. With
			// a CENTER-aligned paint, that is the middle of the label.
			float x = 1.0f*(bmp.getWidth() - 0)/2 + (anchor.x-0.5f)*bmp.getWidth();
			// rect.top is negative, above the baseline, so this baseline centers the glyph box on
			// the anchor row. With height 100, rect.top -20 and rect.height 25, the baseline is
			// 37.5 + 20 = 57.5 and the box spans 37.5 to 62.5 around 50.
			float y = 1.0f*(bmp.getHeight() - rect.height())/2 - rect.top + (anchor.y-0.5f)*bmp.getHeight();
			canvas.drawText(text, x, y, paint);
			return bitmap;
			
		} catch (Exception e) {
			return bmp;
		}
	}
	
	public static Bitmap drawShiftedText(Bitmap bmp, String text, Paint paint){
		return drawShiftedTextAtPoint(bmp, text, paint, centerPoint);
	}
	
	public static Bitmap drawShiftedTextAtPoint(Bitmap bmp, String text, Paint paint, PointF anchor){
		try {
			if(bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0){
				return null;
			}
			
			Bitmap bitmap;
			if(bmp.getConfig() != null){
				bitmap = bmp.copy(bmp.getConfig(), true);
			}else{
				bitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
			}
			if(text == null){
				return bitmap;
			}
			
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			Rect rect = new Rect();
			paint.getTextBounds(text, 0, text.length(), rect);
			//文字向左偏移14像素
			float x = 1.0f*(bmp.getWidth() - 0)/2 + (anchor.x-0.5f)*bmp.getWidth() - 14;
			float y = 1.0f*(bmp.getHeight() - rect.height())/2 - rect.top + (anchor.y-0.5f)*bmp.getHeight();
			canvas.drawText(text, x, y, paint);
			return bitmap;
			
		} catch (Exception e) {
			return bmp;
		}
	}
	
	
	public static Bitmap drawText(Bitmap bmp, String text, Paint paint){
		return drawTextAtPoint(bmp, text, paint, centerPoint);
	}
	
	/**
	 * Uses system display metrics, so it needs no Context and can run inside the style and icon
	 * constructors.
	 */
	public static float spToPx(float sp){
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
	}
}
