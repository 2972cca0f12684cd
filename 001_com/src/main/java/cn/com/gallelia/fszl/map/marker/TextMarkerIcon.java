/*
 * A singleton that draws wrapped text centered on a cached default marker image. The paint and
 * wrap width are fixed once in the constructor. createMarker loads the base image on first use at
 * scale 2.5, so 117 by 167 becomes dp2px(46.8) by dp2px(66.8). It then lays the text out with
 * StaticLayout and draws it on a copy.
 */
package cn.com.gallelia.fszl.map.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;

public class TextMarkerIcon {
	private static TextMarkerIcon instance;
	private Bitmap marker;
	private Paint textPaint;
	/**
	 * Wrap width in pixels for StaticLayout, set once from the 10sp paint.
	 */
	private int textWidth;
	
	private TextMarkerIcon(){
		initPaint();
	}
	
	public static TextMarkerIcon getInstance(){
		if(instance == null){
			synchronized (TextMarkerIcon.class) {
				if(instance == null){
					instance = new TextMarkerIcon();
				}
			}
		}
		return instance;
	}
	
	private void initPaint(){
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(BitmapUtils.spToPx(10));
		//文字换行宽度为三个字
		textWidth = (int) textPaint.measureText("北京市");
	}
	
	public Bitmap createMarker(Activity context, String text){
		if(AppUtils2.isActivityAlive(context) == false){
			return null;
		}
		
		if(marker == null){
			marker = BitmapUtils.loadScaledBitmap(context, R.drawable.ldy_icon_marker_default, 117, 167, 2.5f);
		}
		
		try {
			// A null or empty base image gives null; null text returns the cached image itself.
			if(marker == null || marker.getWidth() == 0 || marker.getHeight() == 0){
				return null;
			}
			if(text == null){
				return marker;
			}
			
			Bitmap bitmap = marker.copy(marker.getConfig(), true);
			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			// save and restore bracket the translate so the offset applies only to drawing the
			// layout.
			canvas.save();
			// Lines break at textWidth and are centered within it. The layout is as wide as
			// textWidth, so the translate then centers the whole block on the bitmap.
			StaticLayout sl = new StaticLayout(text, (TextPaint) textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0, true);
			canvas.translate(1.0f*(marker.getWidth() - sl.getWidth())/2, 1.0f*(marker.getHeight() - sl.getHeight())/2);
			sl.draw(canvas);
			canvas.restore();
			return bitmap;
			
		} catch (Exception e) {
			return marker;
		}
	}
}
