/*
 * Produces map-marker bitmaps for reduction points. A lazily created singleton keeps white paints
 * at 9sp and 10sp and caches a selected and an unselected background, each decoded on first use.
 * For every request it copies the chosen background and draws two horizontally centred lines on
 * the copy: the fixed label text1 just above the vertical centre, and the amount followed by 元
 * just below it.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.FszlUtils;

public class MarkerReductionUtil {
	private Paint reductionPaint, reductionSelectedPaint;
	private static MarkerReductionUtil instance;

	private MarkerReductionUtil() {
		initReductionDatas();
	}

	/**
	 * Creates the instance on the first call; the inner null check under the class lock stops two
	 * threads from both constructing it.
	 */
	public static MarkerReductionUtil get() {
		if (instance == null) {
			synchronized (MarkerReductionUtil.class) {
				if (instance == null)
					instance = new MarkerReductionUtil();
			}
		}
		return instance;
	}

	private Bitmap reductionBitmap, reductionSelectedBitmap;

	private void initReductionDatas() {
		reductionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reductionPaint.setColor(Color.WHITE);
		reductionPaint.setTextSize(MarkerBitmapUtil.sp2px(9));
		reductionSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reductionSelectedPaint.setColor(Color.WHITE);
		reductionSelectedPaint.setTextSize(MarkerBitmapUtil.sp2px(10));
	}

	/**
	 * Returns null when the activity fails FszlUtils.isOk4context. Selected markers use the
	 * 126x184 background and the 10sp paint; unselected markers use 116x160 and the 9sp paint.
	 */
	public Bitmap getReductionMarkerBitmap(Activity activity,
			boolean isSelected, String nearMoney, String address) {
		if (!FszlUtils.isOk4context(activity))
			return null;
		Bitmap bitmap;
		if (isSelected) {
			if (reductionSelectedBitmap == null)
				reductionSelectedBitmap = MarkerBitmapUtil
						.res2bitmap(
								activity,
								R.drawable.ldy_marker_reduction_normal_selected,
								126, 184);
			bitmap = reductionSelectedBitmap;
		} else {
			if (reductionBitmap == null)
				reductionBitmap = MarkerBitmapUtil
						.res2bitmap(
								activity,
								R.drawable.ldy_marker_reduction_normal_unselected,
								116, 160);
			bitmap = reductionBitmap;
		}
		return addReductionTextWatermark(bitmap, nearMoney,
				isSelected ? reductionSelectedPaint : reductionPaint);
	}
	
	/**
	 * 在图片上绘制文字
	 */
	private Bitmap addReductionTextWatermark(Bitmap bitmap, String content, Paint textPaint) {
    	// Any exception while copying or drawing returns the shared background with no text on it.
    	try {
			if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return null;
			// A null amount returns the cached background object itself, not a copy, so a caller
			// that draws on it would change every later marker.
			if (content == null) return bitmap;
			// Drawing goes onto a mutable copy because the source bitmap is cached and shared;
			// text drawn on it directly would build up across calls.
			Bitmap combine = bitmap.copy(bitmap.getConfig(), true);
			Canvas canvas = new Canvas(combine);
			Rect bounds = new Rect();
			String text1 = "减免";
			textPaint.getTextBounds(text1, 0, text1.length(), bounds);
			float text1tX = (bitmap.getWidth() - bounds.width()) * 1.0f / 2;
			// Places the first line so its glyph bottom sits 2px above the centre. For a 184px
			// bitmap with bounds top -9 and height 12: 92 - 12 + 9 - 2 = 87 is the baseline, the
			// glyphs span 78 to 90, and 90 is the centre minus 2.
			float text1tY = bitmap.getHeight() * 1.0f / 2 - bounds.height() + (-bounds.top) - 2;
			canvas.drawText(text1, text1tX, text1tY, textPaint);
			String text2 = content + "元";
			// The same Rect is reused, so its bounds now describe text2 only.
			textPaint.getTextBounds(text2, 0, text2.length(), bounds);
			float text2tX = (bitmap.getWidth() - bounds.width()) * 1.0f / 2;
			// Places the second line's glyph top 2px below the centre. With the same numbers: 92 +
			// 9 + 2 = 103 is the baseline, so the glyph top is 94.
			float text2tY = bitmap.getHeight() * 1.0f / 2 + (-bounds.top) + 2;
			canvas.drawText(text2, text2tX, text2tY, textPaint);
			return combine;
		} catch (Exception e) {
			return bitmap;
		}
    }
}
