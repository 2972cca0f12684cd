/*
 * Switches a TextView's text color between the skin's value on apply and the default value on
 * reset, for color references only.
 */
package solid.ren.skinlibrary.attr;

import android.view.View;
import android.widget.TextView;

import solid.ren.skinlibrary.attr.core.ViewAttr;
import solid.ren.skinlibrary.utils.SkinResources;

/**
 *
 * 换肤关键类：文字的字体颜色
 **/
public class TextColorAttr extends ViewAttr {

    @Override
    protected void applySkin(View view) {
        // Other view types and non-color references are ignored in both directions, so the
        // attribute does nothing for them.
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) { // 如果是color类型，则设置textColor为新的颜色
                textView.setTextColor(SkinResources.getTextColor(refId));
            }
        }
    }

    @Override
    protected void resetSkin(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (isColor()) { // 如果是color类型，则恢复textColor为默认颜色
                textView.setTextColor(SkinResources.getDefaultTextColor(refId));
            }
        }
    }
}
