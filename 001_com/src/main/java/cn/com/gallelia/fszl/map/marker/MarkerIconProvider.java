/*
 * Builds labelled map marker bitmaps. getMarker picks a cached base image and a text paint from
 * the marker kind and a status code. BitmapUtils.drawTextAtPoint then draws the label on a copy at
 * the style's anchor. Sizes, drawables, anchors and paints come from a style object that getStyle
 * chooses from AppConstants.APP_CODE; both style objects are static, lazily built and shared. Each
 * base image slot is loaded once and reused, so it keeps the style that was active when it was
 * first filled, while getHighlightMarker always uses the default style and its own slot.
 */
package cn.com.gallelia.fszl.map.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.text.TextUtils;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.util.AppUtils2;

import app.util.AppConstants;

public class MarkerIconProvider {
	private static MarkerIconProvider instance;
	/**
	 * Built lazily in getDefaultStyle; volatile so the double-checked creation publishes a fully
	 * built object.
	 */
	private static volatile MarkerStyle markerStyle; 
	private static volatile InstantMarkerStyle instantMarkerStyle;
	
	/**
	 * One cache slot per base image. Each is filled on first need and then stays set; a failed
	 * load leaves it null so it is retried.
	 */
	private Bitmap parkBitmap;
	private Bitmap parkGrayBitmap;
	private Bitmap recommendBitmap;
	private Bitmap recommendGrayBitmap;
	private Bitmap defaultBitmap;
	private Bitmap grayDefaultBitmap;
	private Bitmap plainDefaultBitmap;
	
	/**
	 * Holds everything one marker look needs. The size pairs are given before division for
	 * BitmapUtils.loadDefaultScaledBitmap: parkWidth/parkHeight for park markers, width/height for
	 * the rest. All four paints are CENTER-aligned, so drawTextAtPoint's x is the middle of the
	 * label.
	 */
	private static class MarkerStyle{
		public float scale;
		public PointF normalAnchor;
		public PointF selectedAnchor;
		
		public int parkSelectedRes;
		public int parkGrayRes;
		public int recommendRes;
		public int recommendGrayRes;
		public int defaultRes;
		public int defaultGrayRes;
		
		public float parkWidth;
		public float parkHeight;
		public float width;
		public float height;
		
		/**
		 * Paints are shared by all callers and are only read while drawing.
		 */
		public Paint smallTextPaint;
		public Paint smallGrayTextPaint;
		public Paint largeTextPaint;
		public Paint largeGrayTextPaint;
		
		public MarkerStyle(){
			scale = 3f;
			
			normalAnchor = new PointF(0.5f, 0.5f);
			selectedAnchor = new PointF(0.5f, 0.5f);
			
			parkSelectedRes = R.drawable.ldy_icon_park_selected;
			parkGrayRes = R.drawable.ldy_icon_park_selected;
			recommendRes = R.drawable.ldy_icon_marker_recommend;
			recommendGrayRes = R.drawable.ldy_icon_marker_recommend_gray;
			defaultRes = R.drawable.ldy_icon_marker_default;
			defaultGrayRes = R.drawable.ldy_icon_marker_default_gray;
			
			parkWidth = 249;
			parkHeight = 168;
			width = 117;
			height = 167;
			
			smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			smallTextPaint.setColor(Color.WHITE);
			smallTextPaint.setTextSize(BitmapUtils.spToPx(14));
			smallTextPaint.setTextAlign(Paint.Align.CENTER);
			
			smallGrayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			smallGrayTextPaint.setColor(Color.WHITE);
			smallGrayTextPaint.setTextSize(BitmapUtils.spToPx(14));
			smallGrayTextPaint.setTextAlign(Paint.Align.CENTER);
			
			largeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			largeTextPaint.setColor(Color.WHITE);
			largeTextPaint.setTextSize(BitmapUtils.spToPx(18));
			largeTextPaint.setTextAlign(Paint.Align.CENTER);
			
			largeGrayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			largeGrayTextPaint.setColor(Color.WHITE);
			largeGrayTextPaint.setTextSize(BitmapUtils.spToPx(18));
			largeGrayTextPaint.setTextAlign(Paint.Align.CENTER);
		}
	}
	
	/**
	 * Variant selected when APP_CODE is 65537. Its constructor runs after MarkerStyle's, so it
	 * edits the anchor points and paints the parent already created instead of building new ones.
	 * The off-middle anchors move the label: normalAnchor 0.349, 0.64 puts it left of and below
	 * the center.
	 */
	private static class InstantMarkerStyle extends MarkerStyle{
		public InstantMarkerStyle(){
			scale = 3f;
			
			normalAnchor.x = 0.349f;
			normalAnchor.y = 0.64f;
			selectedAnchor.x = 0.55357f;
			selectedAnchor.y = 0.5f;
			
			parkSelectedRes = R.drawable.map_point_instant_sel_chunjie;
			parkGrayRes = R.drawable.map_point_instant_gray_sel_chunjie;
			recommendRes = R.drawable.map_point_instant_nor_chunjie;
			recommendGrayRes = R.drawable.map_point_instant_gray_nor_chunjie;
			defaultRes = R.drawable.map_point_instant_nor_chunjie;
			defaultGrayRes = R.drawable.map_point_instant_gray_nor_chunjie;
			
			// Only color and size change here; anti-aliasing and CENTER alignment carry over from
			// the parent.
			smallTextPaint.setColor(Color.parseColor("#f7feb3"));
			smallTextPaint.setTextSize(BitmapUtils.spToPx(14));
			smallGrayTextPaint.setColor(Color.parseColor("#e0e0e0"));
			smallGrayTextPaint.setTextSize(BitmapUtils.spToPx(14));
			largeTextPaint.setColor(Color.parseColor("#f7feb3"));
			largeTextPaint.setTextSize(BitmapUtils.spToPx(18));
			largeGrayTextPaint.setColor(Color.parseColor("#e0e0e0"));
			largeGrayTextPaint.setTextSize(BitmapUtils.spToPx(18));
			
			parkWidth = 196;
			parkHeight = 114;
			width = 126;
			height = 147;
		}
	}
	
	private MarkerIconProvider(){}
	
	public static MarkerIconProvider getInstance(){
		if(instance == null){
			synchronized (MarkerIconProvider.class) {
				if(instance == null){
					instance = new MarkerIconProvider();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Returns null when the Activity is no longer alive. Park markers use the large paints and
	 * selectedAnchor; others use the small paints and normalAnchor. Park status "11" or "01" gives
	 * the gray park image and any other status the normal one. For non-park markers, "10" gives
	 * recommend, "11" gray recommend, "01" gray default, and anything else, including null, the
	 * default image.
	 */
	public Bitmap getMarker(Activity context, boolean isPark, String content, String status) {
		if(!AppUtils2.isActivityAlive(context)){
			return null;
		}
		
		Bitmap markerBitmap;
		Paint paint;
		PointF anchor;
		// Resolved on every call, but a slot that is already filled keeps its earlier image.
		MarkerStyle style = getStyle();
		if(isPark){
			if(TextUtils.equals("11",status)||TextUtils.equals("01",status)){//禁用图标
				if(parkGrayBitmap == null){
					parkGrayBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.parkGrayRes, style.parkWidth, style.parkHeight);
				}
				markerBitmap = parkGrayBitmap;
				paint = style.largeGrayTextPaint;
			}else{//正常图标
				if(parkBitmap == null){
					parkBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.parkSelectedRes, style.parkWidth, style.parkHeight);
				}
				markerBitmap = parkBitmap;
				paint = style.largeTextPaint;
			}
			anchor = style.selectedAnchor;
		}else{
			if(TextUtils.equals("10", status)){//正常图标
				if(recommendBitmap == null){
					recommendBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.recommendRes, style.width, style.height);
				}
				markerBitmap = recommendBitmap;
				paint = style.smallTextPaint;
			}else if(TextUtils.equals("11",status)){//禁用图标
				if(recommendGrayBitmap == null){
					recommendGrayBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.recommendGrayRes, style.width, style.height);
				}
				markerBitmap = recommendGrayBitmap;
				paint = style.smallGrayTextPaint;
			}else if(TextUtils.equals("01",status)){
				if(grayDefaultBitmap == null){
					grayDefaultBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.defaultGrayRes, style.width, style.height);
				}
				markerBitmap = grayDefaultBitmap;
				paint = style.smallGrayTextPaint;
			}else{//默认图标
				if(defaultBitmap == null){
					defaultBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.defaultRes, style.width, style.height);
				}
				markerBitmap = defaultBitmap;
				paint = style.smallTextPaint;
			}
			anchor = style.normalAnchor;
		}
		// Returns a new labelled bitmap, or null if the base image failed to load.
		return BitmapUtils.drawTextAtPoint(markerBitmap, content, paint, anchor);
	}
	
	/**
	 * Ignores APP_CODE and always uses the default style. Its image is cached in
	 * plainDefaultBitmap so it never shares the slot that getMarker fills from the active style.
	 */
	public Bitmap getHighlightMarker(Activity context, String content) {
		if(!AppUtils2.isActivityAlive(context)){
			return null;
		}
		MarkerStyle style = getDefaultStyle();
		if(plainDefaultBitmap == null){
			plainDefaultBitmap = BitmapUtils.loadDefaultScaledBitmap(context, style.defaultRes, style.width, style.height);
		}
		
		return BitmapUtils.drawTextAtPoint(plainDefaultBitmap, content, style.smallTextPaint, style.normalAnchor);
	};
	
	/**
	 * APP_CODE 65537 selects the instant style; every other value selects the default one.
	 */
	public static MarkerStyle getStyle(){
		//春节版样式
		if(65537 == AppConstants.APP_CODE){
			return getInstantStyle();
		}
		return getDefaultStyle();
	}
	
	private static MarkerStyle getDefaultStyle(){
		if(markerStyle == null){
			synchronized (MarkerStyle.class) {
				if(markerStyle == null){
					markerStyle = new MarkerStyle(); 
				}
			}
		}
		return markerStyle;
	}
	
	private static InstantMarkerStyle getInstantStyle(){
		if(instantMarkerStyle == null){
			synchronized (InstantMarkerStyle.class) {
				if(instantMarkerStyle == null){
					instantMarkerStyle = new InstantMarkerStyle();
				}
			}
		}
		return instantMarkerStyle;
	}
}
