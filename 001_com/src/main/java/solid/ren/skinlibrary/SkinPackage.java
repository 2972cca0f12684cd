package solid.ren.skinlibrary;

import android.content.res.Resources;

/**
 * A loaded skin: the skin file, the package name inside it and the resources read from it.
 */
public class SkinPackage {

    public final String path;
    public final String packageName;
    public final Resources resources;

    public SkinPackage(String path, String packageName, Resources resources) {
        this.path = path;
        this.packageName = packageName;
        this.resources = resources;
    }
}
