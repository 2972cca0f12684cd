/*
 * Static shortcuts over the SkinManager singleton: the plain getters go through its skin lookup
 * with fallback, while the Default ones read the app's own resources directly and ignore any
 * loaded skin.
 */
package solid.ren.skinlibrary.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import solid.ren.skinlibrary.loader.SkinManager;

/**
 * Resources for the skin attributes: the skin's where a skin is loaded, else the app's own.
 */
public class SkinResources {

    public static int getColor(int resId) {
        return SkinManager.getInstance().getColor(resId);
    }

    public static Drawable getDrawable(int resId) {
        return SkinManager.getInstance().getDrawable(resId);
    }

    /**
     * A text colour is fetched as a colour state list, so per-state colours such as pressed or
     * disabled come along.
     */
    public static ColorStateList getTextColor(int resId) {
        return SkinManager.getInstance().getColorStateList(resId);
    }

    public static int getDefaultColor(int resId) {
        return SkinManager.getInstance().getDefaultResources().getColor(resId);
    }

    public static ColorStateList getDefaultTextColor(int resId) {
        return SkinManager.getInstance().getDefaultResources().getColorStateList(resId);
    }

    /**
     * Looks the drawable up by entry name in the app's package; an unknown name gives id 0 and so
     * null instead of an exception.
     */
    public static Drawable getDefaultDrawable(String entryName) {
        int id = SkinManager.getInstance().getDefaultResources().getIdentifier(entryName, "drawable", SkinManager.getInstance().getPackageName());
        return id == 0 ? null : SkinManager.getInstance().getDefaultResources().getDrawable(id);
    }
}
