/*
 * A singleton that supplies reduction map markers. It caches selected and unselected base bitmaps,
 * and drawReductionText draws a fixed label above the amount on a copy, around the bitmap's middle
 * row. Selected markers use the larger image and a 10sp paint; unselected ones use 9sp.
 */
package cn.com.gallelia.fszl.map.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;

public class ReductionMarkerIcon {
	private static ReductionMarkerIcon instance;
	private Bitmap unselectedBitmap;
	private Bitmap selectedBitmap;
	private Paint unselectedPaint;
	private Paint selectedPaint;
	
	private ReductionMarkerIcon(){
		initPaints();
	}
	
	public static ReductionMarkerIcon getInstance(){
		if(instance == null){
			synchronized (ReductionMarkerIcon.class) {
				if(instance == null){
					instance = new ReductionMarkerIcon();
				}
			}
		}
		return instance;
	}
	
	private void initPaints(){
		unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unselectedPaint.setColor(Color.WHITE);
		unselectedPaint.setTextSize(BitmapUtils.spToPx(9));
		
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(Color.WHITE);
		selectedPaint.setTextSize(BitmapUtils.spToPx(10));
	}
	
	public Bitmap getMarker(Activity context, boolean isSelected, String price, String status){
		if(AppUtils2.isActivityAlive(context) == false){
			return null;
		}
		
		Bitmap markerBitmap;
		if(isSelected){
			if(selectedBitmap == null){
				selectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.ldy_marker_reduction_normal_selected, 126, 184);
			}
			markerBitmap = selectedBitmap;
		}else{
			if(unselectedBitmap == null){
				unselectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.ldy_marker_reduction_normal_unselected, 116, 160);
			}
			markerBitmap = unselectedBitmap;
		}
		
		return drawReductionText(markerBitmap,  price, isSelected ? selectedPaint : unselectedPaint);
	}

	/**
	 * The paints are LEFT-aligned, so each x is (width minus text width) / 2, which centers the
	 * line horizontally.
	 */
	private Bitmap drawReductionText(Bitmap bmp, String text, Paint paint){
		try {
			if(bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0){
				return null;
			}
			// Null text returns the cached bitmap itself rather than a copy.
			if(text == null){
				return bmp;
			}
			
			Bitmap bitmap = bmp.copy(bmp.getConfig(), true);
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			
			//上行绘制"减免"，下行绘制金额
			Rect rect = new Rect();
			String reduction = "减免";
			paint.getTextBounds(reduction, 0, reduction.length(), rect);
			float x = 1.0f*(bmp.getWidth() - rect.width())/2;
			// The glyph top lands at height/2 - rect.height - 2 and the bottom at height/2 - 2, so
			// the first line ends 2 pixels above the middle. Height 100 puts its bottom at 48.
			float y = 1.0f*(bmp.getHeight())/2 - rect.height() - rect.top - 2;
			canvas.drawText(reduction, x, y, paint);
			
			String fee = text+"元";
			paint.getTextBounds(fee, 0, fee.length(), rect);
			x = 1.0f*(bmp.getWidth() - rect.width())/2;
			// The second line's glyph top sits at height/2 + 2, leaving a 4-pixel gap across the
			// middle. rect is reused, so this measurement replaces the first one.
			y = 1.0f*(bmp.getHeight())/2 - rect.top + 2;
			canvas.drawText(fee, x, y, paint);
			return bitmap;
			
		} catch (Exception e) {
			return bmp;
		}
	}
}
