/*
 * Skins an ImageView's image from its referenced resource. A drawable is set directly, and a color
 * is wrapped in a ColorDrawable; both come from the skin's resources.
 */
package solid.ren.skinlibrary.attr;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import solid.ren.skinlibrary.attr.core.ViewAttr;
import solid.ren.skinlibrary.utils.SkinResources;

/**
 *   换肤属性之ImageView的src属性，封装成一个单独的类
 */

public class ImageSrcAttr extends ViewAttr {

    @Override
    protected void applySkin(View view) {
        // Views that are not ImageViews are left untouched.
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (isDrawable()) {
                imageView.setImageDrawable(SkinResources.getDrawable(refId));
            } else if (isColor()) {
                imageView.setImageDrawable(new ColorDrawable(SkinResources.getColor(refId)));
            }
        }
    }
}
