/*
 * Treats a null list the same as an empty one.
 */
package solid.ren.skinlibrary.utils;

import java.util.List;

public class SkinListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
