package solid.ren.skinlibrary.attr.core;

import android.view.View;

/**
 * A skinnable attribute of a view: its name and the resource it refers to (id, entry name, type).
 * apply() sets it from the skin when one is loaded, else back to the app's own resource.
 */
public abstract class ViewAttr implements Cloneable {

    protected static final String RES_TYPE_NAME_COLOR = "color";
    protected static final String RES_TYPE_NAME_DRAWABLE = "drawable";
    protected static final String RES_TYPE_NAME_MIPMAP = "mipmap";

    public String attrName;
    public int refId;
    public String entryName;
    public String typeName;

    public void apply(View view) {
        if (view == null) {
            return;
        }
        if (solid.ren.skinlibrary.loader.SkinManager.getInstance().isExternalSkin() || solid.ren.skinlibrary.loader.SkinManager.getInstance().isNightMode()) {
            applySkin(view);
        } else {
            resetSkin(view);
        }
    }

    protected abstract void applySkin(View view);

    /** Without a skin the lookups give the app's own resources, so applying again resets. */
    protected void resetSkin(View view) {
        applySkin(view);
    }

    protected boolean isColor() {
        return RES_TYPE_NAME_COLOR.equals(typeName);
    }

    protected boolean isDrawable() {
        return RES_TYPE_NAME_DRAWABLE.equals(typeName) || RES_TYPE_NAME_MIPMAP.equals(typeName);
    }

    public ViewAttr copy() {
        try {
            return (ViewAttr) clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
