/*
 * Maps attribute names to prototype attribute objects and hands out configured copies of them.
 */
package solid.ren.skinlibrary.attr.core;

import java.util.HashMap;

import solid.ren.skinlibrary.attr.BackgroundAttr;
import solid.ren.skinlibrary.attr.ImageSrcAttr;
import solid.ren.skinlibrary.attr.TextColorAttr;

/**
 *
 * 具体类，换肤属性工厂
 **/

public class AttrFactory {

    /**
     * Static and shared across the process. It starts with three names and grows through register,
     * which replaces any prototype already stored under the same name.
     */
    private static HashMap<String, ViewAttr> registry = new HashMap<>();

    static {
        registry.put("background", new BackgroundAttr());
        registry.put("textColor", new TextColorAttr());
        registry.put("src", new ImageSrcAttr());
    }

    //create(attrName, refId, entryName, typeName)
    public static ViewAttr create(String attrName, int refId, String entryName, String typeName) {
        ViewAttr viewAttr = registry.get(attrName);
        if (viewAttr == null) {
            return null;
        }
        // The fields are set on the result of copy(), not on the registry entry itself. An unknown
        // name has already returned null before this point.
        viewAttr = viewAttr.copy();
        viewAttr.attrName = attrName;
        viewAttr.refId = refId;
        viewAttr.entryName = entryName;
        viewAttr.typeName = typeName;
        return viewAttr;
    }

    public static boolean isSupported(String attrName) {
        return registry.containsKey(attrName);
    }

    public static void register(String attrName, ViewAttr viewAttr) {
        registry.put(attrName, viewAttr);
    }

}
