/*
 * A singleton that supplies red-packet map markers. It caches a selected and an unselected base
 * bitmap and draws the price onto a copy with BitmapUtils.drawShiftedText. Selected markers use
 * the larger image and an 18sp paint.
 */
package cn.com.gallelia.fszl.map.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;

public class RedPacketMarkerIcon {
	private static RedPacketMarkerIcon instance;
	private Bitmap unselectedBitmap;
	private Bitmap selectedBitmap;
	/**
	 * These paints keep the default LEFT alignment, so the x from drawShiftedText is where the
	 * price text starts: 14 pixels left of the anchor point.
	 */
	private Paint unselectedPaint;
	private Paint selectedPaint;
	
	private RedPacketMarkerIcon(){
		initPaints();
	}
	
	public static RedPacketMarkerIcon getInstance(){
		if(instance == null){
			synchronized (RedPacketMarkerIcon.class) {
				if(instance == null){
					instance = new RedPacketMarkerIcon();
				}
			}
		}
		return instance;
	}
	
	private void initPaints(){
		unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unselectedPaint.setColor(Color.WHITE);
		unselectedPaint.setTextSize(BitmapUtils.spToPx(14));
		
		selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedPaint.setColor(Color.WHITE);
		selectedPaint.setTextSize(BitmapUtils.spToPx(18));
	}
	
	/**
	 * Returns null if the Activity is not alive or the base image failed to load. A null price
	 * yields an unlabelled copy.
	 */
	public Bitmap getMarker(Activity context, boolean isSelected, String price, String status){
		if(AppUtils2.isActivityAlive(context) == false){
			return null;
		}
		
		Bitmap markerBitmap;
		if(isSelected){
			if(selectedBitmap == null){
				selectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.ldy_marker_red_packet_normal_selected, 110, 150);
			}
			markerBitmap = selectedBitmap;
		}else{
			if(unselectedBitmap == null){
				unselectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.ldy_marker_red_packet_normal_unselected, 98, 134);
			}
			markerBitmap = unselectedBitmap;
		}
		
		return BitmapUtils.drawShiftedText(markerBitmap, price, isSelected ? selectedPaint : unselectedPaint);
	}
}
