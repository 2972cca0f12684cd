/*
 * A singleton that loads one neighbor marker bitmap on first request, sized by whether
 * AppConstants.APP_CODE is 65537, and returns that cached instance afterwards.
 */
package cn.com.gallelia.fszl.map.marker;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.gallelia.parkmap.R;

import app.util.AppConstants;
import app.util.MiscUtils;

public class NeighborMarkerIcon {
	private Bitmap bitmap;
	
	private static NeighborMarkerIcon instance;
	
	public static NeighborMarkerIcon getInstance(){
		if(instance == null){
			synchronized (NeighborMarkerIcon.class) {
				if(instance == null){
					instance = new NeighborMarkerIcon();
				}
			}
		}
		return instance;
	}
	
	private NeighborMarkerIcon(){}
	
	public Bitmap getNeighborMarker(Activity context){
		if(MiscUtils.isContextValid(context) == false){
			return null;
		}
		
		// Loaded once, so the branch taken on the first successful call fixes the image for the
		// rest of the process. A null result is retried on the next call.
		if(bitmap == null){
			//春节版图标
			if(AppConstants.APP_CODE == 65537){
				bitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.map_point_neighbor_nor_chunjie, 126, 147);
			}else{
				bitmap = BitmapUtils.loadDefaultScaledBitmap(context, R.drawable.ldy_marker_neighbor, 120, 137);
			}
		}
		return bitmap;
	}
}
