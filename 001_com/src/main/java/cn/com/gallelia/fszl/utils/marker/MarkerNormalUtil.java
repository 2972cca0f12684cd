/*
 * Chooses and labels markers for map points. getMarkerBitmap picks one of seven cached base images
 * from the selection flag, the car status code and the network type, then stamps the serial number
 * onto a copy using a matching paint and label position. Drawables, sizes, paints and positions
 * come from a shared params object: NormalParams by default, or its ChunjieParams subclass when
 * Constants.FESTIVAL_STATUS equals 65537. Base images are cached per field, not per params set.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.FszlUtils;

import qhzc.zendalia.com.util.Constants;

public class MarkerNormalUtil {

    private Bitmap normalBitmap;                    //可以即可行，有停车位, 有车
    private Bitmap normalNoCarBitmap;               //可以即可行，有停车位, 没有车
    private Bitmap selectedBitmap;                  //可以即可行.有停车位， 有车，被选中
    private Bitmap selectedNoCarBitmap;             //可以即可行.有停车位， 没有车，被选中状态
    private Bitmap recommendBitmap;                 //推荐站点，无网点
    private Bitmap recommendNoCarBitmap;            //推荐站点，无网点 , 没车状态
    private Bitmap storeNormalBitmap;               //自营网点
    /**
     * Used only by getDefaultMarkerBitmap. It is kept apart from normalBitmap because that method
     * always uses the NormalParams set.
     */
    private Bitmap defaultBitmap;

    private MarkerNormalUtil() {
    }

    private static MarkerNormalUtil instance;

    public static MarkerNormalUtil get() {
        if (instance == null) {
            synchronized (MarkerNormalUtil.class) {
                if (instance == null) {
                    instance = new MarkerNormalUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a new labelled copy; the cached base is never drawn on. It returns null if
     * the activity fails FszlUtils.isOk4context or the base cannot be decoded. A null serialNum
     * gives an unlabelled copy.
     */
    public Bitmap getMarkerBitmap(Activity activity, boolean isSelected, String serialNum, String dataCarStatus,String networkType) {
        if (!FszlUtils.isOk4context(activity)) return null;
        // Params are looked up on every call, so paints and label position follow the current
        // status even if the cached base was loaded under the other one.
        NormalParams params              = getMarkerParams();
        Bitmap       bitmap;
        Paint        paint;

        if (isSelected) {
            // When selected, any status except "11" and "01" gets the full selected image, while
            // those two codes get the no-car variant. Both use the big size.
            if (!"11".equals(dataCarStatus) && !"01".equals(dataCarStatus)) {
                bitmap = selectedBitmap;
                if (bitmap == null) {
                    bitmap = selectedBitmap = MarkerBitmapUtil.res2bitmap(activity, params.selectedDrawable, params.bigWidth, params.bigHeight);
                }
                paint = params.selectedPaint;
            } else {
                bitmap = selectedNoCarBitmap;
                if (bitmap == null) {
                    bitmap = selectedNoCarBitmap = MarkerBitmapUtil.res2bitmap(activity, params.selectedNoCarDrawable, params.bigWidth, params.bigHeight);
                }
                paint = params.selectNoCarPaint;
            }
        } else {
            // Unselected checks run in this order: "10" gives the recommend image and "11" the
            // recommend no-car image. Next, network type "4" gives the store image, then "01" the
            // default no-car image, and anything else the default image. For example, status "01"
            // with type "4" gives the store image.
            if ("10".equals(dataCarStatus)) {
                bitmap = recommendBitmap;
                if (bitmap == null) {
                    bitmap = recommendBitmap = MarkerBitmapUtil.res2bitmap(activity, params.recommendDrawable, params.smallWidth, params.smallHeight);
                }
                paint = params.normalPaint;
            } else if ("11".equals(dataCarStatus)) {
                bitmap = recommendNoCarBitmap;
                if (bitmap == null) {
                    bitmap = recommendNoCarBitmap = MarkerBitmapUtil.res2bitmap(activity, params.recommendNoCarDrawable, params.smallWidth, params.smallHeight);
                }
                paint = params.normalNoCarPaint;
            } else {
                //可以即可行.有停车位， 有车，未被选中状态
                if (networkType.equals("4")){
                    bitmap = storeNormalBitmap;
                    if (bitmap == null) {
                        bitmap = storeNormalBitmap = MarkerBitmapUtil.res2bitmap(activity, params.storeRecommendDrawable, params.smallWidth, params.smallHeight);
                    }
                    // ChunjieParams never changes this paint, so the store label keeps the white
                    // 14sp style under either status.
                    paint = params.storeNormalPaint;
                }else if ("01".equals(dataCarStatus)) {
                    bitmap = normalNoCarBitmap;
                    if (bitmap == null) {
                        bitmap = normalNoCarBitmap = MarkerBitmapUtil.res2bitmap(activity, params.defaultNoCarDrawable, params.smallWidth, params.smallHeight);
                    }
                    paint = params.normalNoCarPaint;
                } else {
                    bitmap = normalBitmap;
                    if (bitmap == null) {
                        bitmap = normalBitmap = MarkerBitmapUtil.res2bitmap(activity, params.defaultDrawable, params.smallWidth, params.smallHeight);
                    }
                    paint = params.normalPaint;
                }

            }
        }

        // Selected markers use centerSelectedPoint so the label can sit differently on the larger
        // selected image.
        return MarkerBitmapUtil.addTextWatermark(bitmap, serialNum, paint, isSelected ? params.centerSelectedPoint : params.centerPoint);
    }

    public Bitmap getDefaultMarkerBitmap(Activity activity, String serialNum) {
        if (!FszlUtils.isOk4context(activity)) return null;
        // Always uses the default set, whatever the status.
        NormalParams params              = getInstance();
        Bitmap       bitmap;
        Paint        paint;

        bitmap = defaultBitmap;
        if (bitmap == null) {
            bitmap = defaultBitmap = MarkerBitmapUtil.res2bitmap(activity, params.defaultDrawable, params.smallWidth, params.smallHeight);
        }
        paint = params.normalPaint;

        return  MarkerBitmapUtil.addTextWatermark(bitmap, serialNum, paint, params.centerPoint);
    }




    /**
     * Both sets are created once, on first request, and reused afterwards.
     */
    public static NormalParams getMarkerParams() {
        if (65537 == Constants.FESTIVAL_STATUS) {
            return getChunjieInstance();
        } else {
            return getInstance();
        }
    }

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object.
     */
    private volatile static NormalParams normalParamsInstance;

    private static NormalParams getInstance() {
        if (normalParamsInstance == null) {
            synchronized (NormalParams.class) {
                if (normalParamsInstance == null) {
                    normalParamsInstance = new NormalParams();
                }
            }
        }
        return normalParamsInstance;
    }

    private volatile static ChunjieParams chunjieParamsInstance;

    private static ChunjieParams getChunjieInstance() {
        if (chunjieParamsInstance == null) {
            synchronized (ChunjieParams.class) {
                if (chunjieParamsInstance == null) {
                    chunjieParamsInstance = new ChunjieParams();
                }
            }
        }
        return chunjieParamsInstance;
    }

    /**
     * The superclass constructor runs first and creates all six white, centre-aligned paints; this
     * constructor then changes only colours and sizes, so alignment stays centred. Drawables,
     * label points and dp sizes are replaced. The store drawable and store paints are inherited
     * unchanged.
     */
    private static class ChunjieParams extends NormalParams {
        public ChunjieParams() {
            drawableMultiple = 3f;
            // On a 100×150 px image, (0.349, 0.64) moves the unselected label 15.1 px left and 21
            // px down from the centre.
            centerPoint.x = 0.349f;
            centerPoint.y = 0.64f;
            centerSelectedPoint.x = 0.55357f;
            centerSelectedPoint.y = 0.5f;
            selectedDrawable             = R.drawable.map_point_instant_sel_chunjie;
            selectedNoCarDrawable        = R.drawable.map_point_instant_gray_sel_chunjie;
            recommendDrawable            = R.drawable.map_point_instant_nor_chunjie;
            recommendNoCarDrawable       = R.drawable.map_point_instant_gray_nor_chunjie;
            defaultDrawable              = R.drawable.map_point_instant_nor_chunjie;
            defaultNoCarDrawable         = R.drawable.map_point_instant_gray_nor_chunjie;
            normalPaint.setColor(Color.parseColor("#f7feb3"));
            normalPaint.setTextSize(MarkerBitmapUtil.sp2px(14));
            normalNoCarPaint.setColor(Color.parseColor("#e0e0e0"));
            normalNoCarPaint.setTextSize(MarkerBitmapUtil.sp2px(14));
            selectedPaint.setColor(Color.parseColor("#f7feb3"));
            selectedPaint.setTextSize(MarkerBitmapUtil.sp2px(18));
            selectNoCarPaint.setColor(Color.parseColor("#e0e0e0"));
            selectNoCarPaint.setTextSize(MarkerBitmapUtil.sp2px(18));

            bigWidth = 196;
            bigHeight = 114;
            smallWidth = 126;
            smallHeight = 147;
        }
    }

    /**
     * Fields are public and mutable, and one instance is shared by every caller, so changing a
     * field affects all later markers.
     */
    private static class NormalParams {
        public float drawableMultiple       = MarkerBitmapUtil.DRAWABLE_MULTIPLE_DEFAULT;            //drawable图片相对于实际显示尺寸倍数

        /**
         * Marker 中心放置点相对对与图片比例 defualt (0.5f, 0.5f)
         */
        public PointF centerPoint = new PointF(0.5f, 0.5f);             //marker图片中心点相对于图片尺寸比例 defualt (0.5f, 0.5f)
        public PointF centerSelectedPoint = new PointF(0.5f, 0.5f);
        public int selectedDrawable         = R.drawable.pub_map_point_book_sel;    //可以即可行.有停车位， 有车，被选中状态
        public int selectedNoCarDrawable    = R.drawable.pub_map_point_book_sel;    //可以即可行.有停车位， 没有车，被选中状态
        public int recommendDrawable        = R.drawable.ldy_icon_marker_recommend;         //推荐站点，无网点
        public int recommendNoCarDrawable   = R.drawable.ldy_icon_marker_recommend_gray;    //推荐站点，无网点 , 没车状态
        public int storeRecommendDrawable   = R.drawable.store_new_icon;         //自营网点
        public int storeRecommendNoCarDrawable= R.drawable.fs_bg_limit_line;    //自营网点 , 没车状态
        public int defaultDrawable          = R.drawable.ldy_icon_marker_recommend;
        public int defaultNoCarDrawable     =  R.drawable.ldy_icon_marker_default_gray;

        /**
         * These are dp values that res2bitmap divides by 3: 249 dp gives 83 dp and 117 gives 39
         * dp.
         */
        public float bigWidth = 249;
        public float bigHeight = 168;
        public float smallWidth = 117;
        public float smallHeight = 167;

        public Paint normalPaint;
        public Paint normalNoCarPaint;
        public Paint storeNormalPaint;
        public Paint storeNormalNoCarPaint;
        public Paint selectedPaint;
        public Paint selectNoCarPaint;

        /**
         * Centre alignment makes addTextWatermark's x anchor the middle of the text. Unselected
         * paints use 14sp and selected ones 18sp, converted by sp2px.
         */
        public NormalParams() {
            int FONT_SIZE = 14;
            int FONT_SIZE2 = 18;
            normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            normalPaint.setColor(0xffffffff);
            normalPaint.setTextSize(MarkerBitmapUtil.sp2px(FONT_SIZE));
            normalPaint.setTextAlign(Paint.Align.CENTER);

            normalNoCarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            normalNoCarPaint.setColor(0xffffffff);
            normalNoCarPaint.setTextSize(MarkerBitmapUtil.sp2px(FONT_SIZE));
            normalNoCarPaint.setTextAlign(Paint.Align.CENTER);

            storeNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            storeNormalPaint.setColor(0xffffffff);
            storeNormalPaint.setTextSize(MarkerBitmapUtil.sp2px(FONT_SIZE));
            storeNormalPaint.setTextAlign(Paint.Align.CENTER);

            storeNormalNoCarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            storeNormalNoCarPaint.setColor(0xffffffff);
            storeNormalNoCarPaint.setTextSize(MarkerBitmapUtil.sp2px(FONT_SIZE));
            storeNormalNoCarPaint.setTextAlign(Paint.Align.CENTER);

            selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectedPaint.setColor(0xffffffff);
            selectedPaint.setTextSize(MarkerBitmapUtil.sp2px(FONT_SIZE2));
            selectedPaint.setTextAlign(Paint.Align.CENTER);

            selectNoCarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            selectNoCarPaint.setColor(0xffffffff);
            selectNoCarPaint.setTextSize(MarkerBitmapUtil.sp2px(FONT_SIZE2));
            selectNoCarPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

}
