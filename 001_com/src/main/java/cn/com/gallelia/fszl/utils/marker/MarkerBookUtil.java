/*
 * Supplies marker images for bookable points, with one method for ordinary points and one for
 * partner points, each returning a selected or an unselected image. Images are decoded through
 * MarkerBitmapUtil.res2bitmap at the default multiple and held in the singleton's fields. When
 * Constants.FESTIVAL_STATUS equals 65537, a separate chunjie drawable set and sizes are used. A
 * context that fails PubUtil.isOk4context yields null.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;

import cn.com.gallelia.fszl.R;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.util.Constants;
import qhzc.zendalia.com.util.PubUtil;

public class MarkerBookUtil {

    /**
     * The cache fields are not keyed by FESTIVAL_STATUS. A field filled under one status keeps
     * that image after the status changes, except bookBitmap outside the festival branch.
     */
    private Bitmap bookBitmap;                      //预约导航对象
    private Bitmap bookSelectedBitmap;              //选中预约导航对象
    private Bitmap bookPartnerBitmap;                //预约导航对象
    private Bitmap bookPartnerSelectedBitmap;        //选中预约导航对象

    private MarkerBookUtil() {
    }

    private static MarkerBookUtil instance;

    /**
     * Creates the one instance lazily under a class lock; the cached images then live as long as
     * the static field holds it.
     */
    public static MarkerBookUtil get() {
        if (instance == null) {
            synchronized (MarkerBookUtil.class) {
                if (instance == null) {
                    instance = new MarkerBookUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 预约
     * @param activity
     * @param isSelected
     * @param model 点位
     * @return
     */
    public Bitmap getBookMarkerBitmap(Activity activity, boolean isSelected, ParkBean model){

        if (!PubUtil.isOk4context(activity)) return null;

        // In the festival branch, each image is decoded only on its first request.
        if (Constants.FESTIVAL_STATUS == 65537) {
            if (!isSelected) {
                if (bookBitmap == null)
                    bookBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.map_point_book_nor_chunjie, 126, 147);

            }
            if (isSelected) {
                if (bookSelectedBitmap == null)
                    bookSelectedBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.map_point_book_sel_chunjie, 196, 114);

            }
        } else {

            // Outside the festival branch, bookBitmap is decoded again on every call, so it
            // follows the current model: network type "4" picks the store icon, anything else the
            // recommend icon. When unselected, model and its network type must be non-null. When
            // selected, the short-circuit skips model.
            if (!isSelected && model.getNetworkType().equals("4")) {
                bookBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.store_new_icon, 117, 167);
            } else {
                bookBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.ldy_icon_marker_recommend, 117, 167);
            }
            // The selected image uses 231×156 dp, which res2bitmap divides by 3.
            if (isSelected) {
                if (bookSelectedBitmap == null)
                    bookSelectedBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.pub_map_point_book_sel, 231, 156);
            }
        }

        // A null decode result is returned as null and retried on the next call, because the null
        // check runs again.
        return isSelected ? bookSelectedBitmap : bookBitmap;
    }


    /**
     * 预约网点
     * @param activity
     * @param isSelected
     * @return
     */
    public Bitmap getBookPartnerMarkerBitmap(Activity activity, boolean isSelected){

        if (!PubUtil.isOk4context(activity)) return null;

        if (Constants.FESTIVAL_STATUS == 65537) {
            if (!isSelected) {
                if (bookPartnerBitmap == null)
                    bookPartnerBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.map_point_book_partner_nor_chunjie, 126, 147);

            }
            if (isSelected) {
                if (bookPartnerSelectedBitmap == null)
                    bookPartnerSelectedBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.map_point_book_partner_sel_chunjie, 196, 114);

            }
        } else {

            // Partner images are cached after their first decode under either status.
            if (!isSelected) {
                if (bookPartnerBitmap == null)
                    bookPartnerBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.pub_map_point_book_partner_nor, 117, 167);
            }
            if (isSelected) {
                if (bookPartnerSelectedBitmap == null)
                    bookPartnerSelectedBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.pub_map_point_book_partner_sel, 231, 156);
            }
        }

        return isSelected ? bookPartnerSelectedBitmap : bookPartnerBitmap;
    }




}
