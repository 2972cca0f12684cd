package solid.ren.skinlibrary;

import android.view.View;

import java.util.List;

import solid.ren.skinlibrary.attr.core.ViewAttr;

/**
 * A skinned view with the attributes that the skin changes on it.
 */
public class SkinItem {

    public View view;
    public List<ViewAttr> attrs;

    public void apply() {
        for (ViewAttr attr : attrs) {
            attr.apply(view);
        }
    }

    public void release() {
        attrs.clear();
        view = null;
    }
}
