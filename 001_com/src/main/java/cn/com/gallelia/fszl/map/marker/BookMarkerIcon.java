/*
 * A process-wide singleton that lazily loads and caches four marker bitmaps: normal and selected,
 * for regular and partner markers. Each getter first checks the Activity with
 * MiscUtils.isContextValid. It then picks a drawable and target size by whether
 * AppConstants.APP_CODE is 65537 and loads it once through BitmapUtils.loadDefaultScaledBitmap.
 * Later calls return that same cached instance.
 */
package cn.com.gallelia.fszl.map.marker;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.gallelia.parkmap.R;

import app.util.AppConstants;
import app.util.MiscUtils;

public class BookMarkerIcon {
	/**
	 * Each state has its own cache field. A failed load leaves the field null, so the next call
	 * tries again.
	 */
	private Bitmap normalBitmap;
	private Bitmap selectedBitmap;
	
	private Bitmap partnerNormalBitmap;
	private Bitmap partnerSelectedBitmap;
	
	private static BookMarkerIcon instance;
	
	/**
	 * Creates the single instance on first use, under the class lock.
	 */
	public static BookMarkerIcon getInstance(){
		if(instance == null){
			synchronized (BookMarkerIcon.class) {
				if(instance == null){
					instance = new BookMarkerIcon();
				}
			}
		}
		return instance;
	}
	
	private BookMarkerIcon(){}
	
	/**
	 * Only the bitmap for the requested state is loaded; the other stays null until it is asked
	 * for. Sizes are given before division by BitmapUtils.defaultScale, so 114 by 132 becomes
	 * dp2px(38) by dp2px(44).
	 */
	public Bitmap getBookMarker(Activity context, boolean selected){
		if(MiscUtils.isContextValid(context) == false){
			return null;
		}
		
		//春节版图标
		if(AppConstants.APP_CODE == 65537){
			if(selected == false && normalBitmap == null){
				normalBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.map_point_book_nor_chunjie, 126, 147);
			}
			
			if(selected == true && selectedBitmap == null){
				selectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.map_point_book_sel_chunjie, 196, 114);
			}
		}else{
			if(selected == false && normalBitmap == null){
				normalBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.pub_map_point_book_nor, 114, 132);
			}
			
			if(selected == true && selectedBitmap == null){
				selectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.pub_map_point_book_sel, 231, 156);
			}
		}
		
		// Callers receive the shared cached bitmap itself, so drawing on it would mark every later
		// marker.
		return selected == true ? selectedBitmap : normalBitmap;
	}
	
	/**
	 * Same pattern as getBookMarker with its own two cache fields, so regular and partner bitmaps
	 * never replace each other.
	 */
	public Bitmap getPartnerBookMarker(Activity context, boolean selected){
		if(MiscUtils.isContextValid(context) == false){
			return null;
		}
		
		//春节版图标
		if(AppConstants.APP_CODE == 65537){
			if(selected == false && partnerNormalBitmap == null){
				partnerNormalBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.map_point_book_partner_nor_chunjie, 126, 147);
			}
			
			if(selected == true && partnerSelectedBitmap == null){
				partnerSelectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.map_point_book_partner_sel_chunjie, 196, 114);
			}
		}else{
			if(selected == false && partnerNormalBitmap == null){
				partnerNormalBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.pub_map_point_book_partner_nor, 117, 167);
			}
			
			if(selected == true && partnerSelectedBitmap == null){
				partnerSelectedBitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.pub_map_point_book_partner_sel, 231, 156);
			}
		}
		
		return selected == true ? partnerSelectedBitmap : partnerNormalBitmap;
	}
}
