/*
 * Produces map-marker bitmaps for red-packet points. A lazily created singleton holds two white
 * anti-aliased paints and two background bitmaps, one pair for the selected state and one for the
 * unselected state. Each call picks the pair for the requested state, decodes that background on
 * first use, and hands the bitmap, the amount text and the paint to
 * MarkerBitmapUtil.addTextWatermarkRedCar, whose result it returns.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.FszlUtils;

public class MarkerRedPacketUtil {
    private Paint redPaint, redSelectedPaint;
    private static MarkerRedPacketUtil instance;
    private MarkerRedPacketUtil() {
        initRedDatas();
    }
    /**
     * Builds the instance on the first call; the second null check inside the lock stops two
     * threads that both saw null from each constructing one.
     */
    public static MarkerRedPacketUtil get() {
        if (instance == null) {
            synchronized (MarkerRedPacketUtil.class) {
                if (instance == null) instance = new MarkerRedPacketUtil();
            }
        }
        return instance;
    }
    /**
     * Each background is decoded once, from whichever activity is passed on first use for that
     * state, and the same object is handed to every later call.
     */
    private Bitmap redBitmap, redSelectedBitmap;

    private void initRedDatas() {
        redPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redPaint.setColor(Color.WHITE);
        redPaint.setTextSize(MarkerBitmapUtil.sp2px(14));
        redSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        redSelectedPaint.setColor(Color.WHITE);
        redSelectedPaint.setTextSize(MarkerBitmapUtil.sp2px(18));
    }

    /**
     * Returns null when FszlUtils.isOk4context rejects the activity. Selected markers use the
     * 110x150 background with the 18sp paint; unselected markers use 98x134 with the 14sp paint.
     */
    public Bitmap getRedMarkerBitmap(Activity activity, boolean isSelected, String nearMoney, String packetTitle){
        if(!FszlUtils.isOk4context(activity)) return null;
        Bitmap bitmap;
        if(isSelected){
            if(redSelectedBitmap == null)
                redSelectedBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.ldy_marker_red_packet_normal_selected, 110, 150);
            bitmap = redSelectedBitmap;
        }else{
            if(redBitmap == null)
                redBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.ldy_marker_red_packet_normal_unselected, 98, 134);
            bitmap = redBitmap;
        }
        return MarkerBitmapUtil.addTextWatermarkRedCar(bitmap, nearMoney, isSelected ? redSelectedPaint : redPaint);
    }
}
