package solid.ren.skinlibrary.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import solid.ren.skinlibrary.b.c;

/**
 * Resources for the skin attributes: the skin's where a skin is loaded, else the app's own.
 */
public class SkinResources {

    public static int getColor(int resId) {
        return c.b().a(resId);
    }

    public static Drawable getDrawable(int resId) {
        return c.b().d(resId);
    }

    public static ColorStateList getTextColor(int resId) {
        return c.b().getColorStateList(resId);
    }

    public static int getDefaultColor(int resId) {
        return c.b().getDefaultResources().getColor(resId);
    }

    public static ColorStateList getDefaultTextColor(int resId) {
        return c.b().getDefaultResources().getColorStateList(resId);
    }

    public static Drawable getDefaultDrawable(String entryName) {
        int id = c.b().getDefaultResources().getIdentifier(entryName, "drawable", c.b().getPackageName());
        return id == 0 ? null : c.b().getDefaultResources().getDrawable(id);
    }
}
