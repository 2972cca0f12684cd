/*
 * Builds the country-level marker for the all-cities view by drawing a city name, centred, onto a
 * copy of one shared pin image. The singleton caches the pin after its first load, which uses a
 * 2.5 multiple, and holds a white 10sp text paint created in the constructor. getCountryBitmap
 * returns the shared pin when no name is given.
 */
package cn.com.gallelia.fszl.utils.marker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.utils.FszlUtils;

public class MarkerAllCitysUtil {
    private Bitmap  countryBitmap;

    private Paint   countryPaint;           //绘制地图国家对象
    private int     cityNameMaxWidth;       //地图国家文字最大宽度

    private MarkerAllCitysUtil() {
        initCountryDatas();
    }

    private static MarkerAllCitysUtil instance;

    public static MarkerAllCitysUtil get() {
        if (instance == null) {
            synchronized (MarkerAllCitysUtil.class) {
                if (instance == null) {
                    instance = new MarkerAllCitysUtil();
                }
            }
        }
        return instance;
    }

    private void initCountryDatas() {
        countryPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        countryPaint.setColor(Color.WHITE);
        countryPaint.setTextSize(MarkerBitmapUtil.sp2px(10));
        // The wrap width is the measured width of this sample text in this paint, so StaticLayout
        // breaks longer names onto extra lines.
        cityNameMaxWidth = (int) countryPaint.measureText("北京市");
    }

    /**
     * 所有城市Marker模式 国家
     */
    public Bitmap getCountryBitmap(Activity activity, String cityName) {
        if (!FszlUtils.isOk4context(activity)) return null;

        if (countryBitmap == null) {
            countryBitmap = MarkerBitmapUtil.res2bitmap(activity, R.drawable.ldy_icon_marker_default, 117, 167, 2.5f);
        }
        try {
            if (countryBitmap == null || countryBitmap.getWidth() == 0 || countryBitmap.getHeight() == 0) return null;
            // A null name returns the cached instance itself, not a copy.
            if (cityName == null) return countryBitmap;

            // The label goes on a mutable copy so the cached pin stays blank for later calls.
            Bitmap bitmap = countryBitmap.copy(countryBitmap.getConfig(), true);
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            // The cast holds because the constructor creates countryPaint as a TextPaint.
            StaticLayout layout = new StaticLayout(
                    cityName, (TextPaint) countryPaint, cityNameMaxWidth,
                    Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0F, true);
            // The layout is exactly cityNameMaxWidth wide. For a 120 px pin and a 40 px layout,
            // the text block starts 40 px from the left. The vertical offset centres all wrapped
            // lines together.
            canvas.translate(1f * (countryBitmap.getWidth() - layout.getWidth()) / 2, 1f * (countryBitmap.getHeight() - layout.getHeight()) / 2);
            layout.draw(canvas);
            canvas.restore();
            return bitmap;
        } catch (Exception e) {
            // If drawing fails, the unlabelled cached pin is returned.
            return countryBitmap;
        }
    }


}
