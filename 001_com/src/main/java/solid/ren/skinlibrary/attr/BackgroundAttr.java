/*
 * Sets a view's background from its referenced color or drawable, using skin resources on apply
 * and default ones on reset; other reference types change nothing.
 */
package solid.ren.skinlibrary.attr;

import android.view.View;

import solid.ren.skinlibrary.attr.core.ViewAttr;
import solid.ren.skinlibrary.utils.SkinResources;

/**
 * 换肤属性：background，可以是颜色或图片
 **/

public class BackgroundAttr extends ViewAttr {

    @Override
    protected void applySkin(View view) {
        if (isColor()) {
            view.setBackgroundColor(SkinResources.getColor(refId));
        } else if (isDrawable()) {
            view.setBackgroundDrawable(SkinResources.getDrawable(refId));
        }
    }

    @Override
    protected void resetSkin(View view) {
        if (isColor()) {
            view.setBackgroundColor(SkinResources.getDefaultColor(refId));
        } else if (isDrawable()) {
            // The default drawable is looked up by entry name, unlike the color branches, which
            // pass the resource id.
            view.setBackgroundDrawable(SkinResources.getDefaultDrawable(entryName));
        }
    }
}
