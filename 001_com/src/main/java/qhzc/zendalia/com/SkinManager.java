/*
 * Wraps the third-party skin loader and maps integer skin ids to skin file names. init starts the
 * loader and applies the skin named by AppConstants.APP_CODE. switchSkin either restores the
 * default theme or asks the loader to load a named skin file. getDrawable and getColor read
 * resources through the active skin. getSeasonalSkinId picks a skin from the current date.
 */
package qhzc.zendalia.com;

import android.app.Application;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppConstants;

import solid.ren.skinlibrary.SkinLoaderListener;

public final class SkinManager {

    /**
     * Ids are consecutive from 0x10000, so SKIN_NEW_YEAR is 0x10001 and SKIN_SLOT_M is 0x1000C;
     * new skins take the next number.
     */
    public static final int SKIN_DEFAULT = 0x10000;//其他新皮肤依次递增
    public static final int SKIN_NEW_YEAR = SKIN_DEFAULT+1;
    public static final int SKIN_CHRISTMAS = SKIN_DEFAULT+2;
    public static final int SKIN_YUANDAN = SKIN_DEFAULT+3;
    //预留4类皮肤
    public static final int SKIN_QINGMING_ID = SKIN_DEFAULT+4;
    public static final int SKIN_54_ID = SKIN_DEFAULT+5;
    public static final int SKIN_61_ID = SKIN_DEFAULT+6;
    public static final int SKIN_DUANWU_ID = SKIN_DEFAULT+7;
    public static final int SKIN_SLOT_I = SKIN_DEFAULT+8;
    public static final int SKIN_SLOT_J = SKIN_DEFAULT+9;
    public static final int SKIN_SLOT_K = SKIN_DEFAULT+10;
    public static final int SKIN_SLOT_L = SKIN_DEFAULT+11;
    public static final int SKIN_SLOT_M = SKIN_DEFAULT+12;

    private static final String TAG = "b";
    private static SkinManager instance;

    private static final String newYearSkinFile = "NewYear.skin";
    private static final String qingmingSkinFile = "qingming.skin";
    private static final String skin54File = "54.skin";
    private static final String skin61File = "61.skin";
    private static final String duanwuSkinFile = "duanwu.skin";
    private static final String christmasSkinFile = "christmas.skin";
    private static final String yuandanSkinFile = "yuandan.skin";

    private SkinManager() {
    }

    public static SkinManager getInstance() {
        return instance == null ? instance = new SkinManager() : instance;
    }

    /**
     * 初始化 皮肤框架换肤框架
     */
    public void init(Application app) {
        solid.ren.skinlibrary.loader.SkinManager.getInstance().init(app);
        // init must run before any other call, because it initializes the underlying loader before
        // switchSkin uses it.
        switchSkin(AppConstants.APP_CODE, null);
    }

    /**
     * 设置皮肤
     *
     * @param skin     皮肤code
     */
    public void switchSkin(@SkinId int skin, @Nullable SkinLoaderListener listener) {
        // An empty name means there is no skin file to load; only the three themed cases below set
        // one.
        String skinFileName = "";

        switch (skin) {
            case SKIN_DEFAULT:
                // The default skin restores the built-in theme and loads no file.
                solid.ren.skinlibrary.loader.SkinManager.getInstance().restoreDefaultTheme();
                break;
            case SKIN_NEW_YEAR:
                skinFileName = newYearSkinFile;
                break;
            case SKIN_CHRISTMAS:
                skinFileName = christmasSkinFile;
                break;
            case SKIN_YUANDAN:
                skinFileName = yuandanSkinFile;
                break;
            // Ids without a file mapping, such as SKIN_QINGMING_ID or the slot ids, leave the name
            // empty, so nothing changes.
            default:
                break;
        }

        if (!TextUtils.isEmpty(skinFileName)) {
            // A null listener is replaced by a no-op listener, so the loader always receives one.
            solid.ren.skinlibrary.loader.SkinManager.getInstance().loadSkin(skinFileName, listener == null ? new SkinLoaderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailed(String s) {

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onProgress(int i) {

                }
            } : listener);
        }
    }

    /**
     * 获取皮肤适配后的drawable资源
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public Drawable getDrawable(@DrawableRes int resId) {
        try {
            // Any exception from the loader is printed and null is returned, so callers must
            // handle a missing drawable.
            return solid.ren.skinlibrary.loader.SkinManager.getInstance().getDrawable(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取皮肤适配后的color资源
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public int getColor(@ColorRes int resId) {
        // Unlike getDrawable, exceptions from the loader are not caught here and reach the caller.
        return solid.ren.skinlibrary.loader.SkinManager.getInstance().getColor(resId);
    }

    @SkinId
    public static int getSeasonalSkinId() {
        // The date arrives as a yyyyMMdd integer, so plain numeric comparison follows calendar
        // order and both range ends are inclusive.
        int dateNum = currentDateAsInt();

        if (dateNum>=20210128&&dateNum<=20210219) {//新年皮肤
            return SKIN_NEW_YEAR;
        }else{
            return SKIN_DEFAULT;
        }
    }


    //将时分秒去掉，获取当前日期
    private static int currentDateAsInt(){
        //格式化类：格式化成年月日类型
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // If formatting or parsing fails, 0 is returned; it lies below any date range, so the
        // default skin is chosen.
        try {
            return Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Source-retained, so it only lets lint check that callers pass one of these ids; it has no
     * runtime effect.
     */
    @IntDef({SKIN_DEFAULT, SKIN_NEW_YEAR, SKIN_CHRISTMAS, SKIN_YUANDAN, SKIN_QINGMING_ID, SKIN_54_ID, SKIN_61_ID, SKIN_DUANWU_ID,
    SKIN_SLOT_I, SKIN_SLOT_J, SKIN_SLOT_K, SKIN_SLOT_L, SKIN_SLOT_M})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SkinId {
    }
}
