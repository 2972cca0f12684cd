package solid.ren.skinlibrary.loader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import solid.ren.skinlibrary.SkinConfig;
import solid.ren.skinlibrary.SkinPackage;
import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.utils.SkinLog;

/**
 * The skin manager. A skin is a resource-only package shipped in
 * the app's assets under skin/; loading copies it to the app's files, opens its resources and from
 * then on a colour or drawable of the app is looked up by its entry name in the skin, falling back
 * to the app's own when the skin lacks it.
 */
public class SkinManager {

    private static final String TAG = "SkinManager";
    private static SkinManager instance;

    private Context context;
    private SkinPackage skin;

    private SkinManager() {
    }

    /** The single instance. */
    public static SkinManager getInstance() {
        return instance == null ? instance = new SkinManager() : instance;
    }

    /** Initialises with the application, before any skin is loaded. */
    public void init(Application app) {
        context = app.getApplicationContext();
    }

    /** Restores the default theme: the app's own resources. */
    public void restoreDefaultTheme() {
        skin = null;
    }

    /** Loads the skin file of the given name from the assets' skin folder. */
    public void loadSkin(String skinName, SkinLoaderListener listener) {
        listener.onStart();
        try {
            File file = copySkinFromAssets(skinName);
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(file.getPath(), 0);
            if (info == null) {
                throw new IllegalArgumentException("not a skin package: " + skinName);
            }
            AssetManager assets = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, file.getPath());
            Resources own = context.getResources();
            skin = new SkinPackage(file.getPath(), info.packageName,
                    new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
            listener.onProgress(100);
            listener.onSuccess();
        } catch (Exception e) {
            SkinLog.warn(TAG, "skin " + skinName + " not loaded: " + e);
            skin = null;
            listener.onFailed(e.toString());
        }
    }

    private File copySkinFromAssets(String skinName) throws Exception {
        File dir = new File(context.getFilesDir(), SkinConfig.SKIN_DIR_NAME);
        dir.mkdirs();
        File file = new File(dir, skinName);
        try (InputStream in = context.getAssets().open(SkinConfig.SKIN_DIR_NAME + "/" + skinName);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    public boolean isExternalSkin() {
        return skin != null;
    }

    /** There is no night mode in the app. */
    public boolean isNightMode() {
        return false;
    }

    public Resources getDefaultResources() {
        return context.getResources();
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    /** The id of the skin's resource with the same entry name and type as resId, 0 if none. */
    private int skinId(int resId) {
        if (skin == null) {
            return 0;
        }
        Resources own = context.getResources();
        return skin.resources.getIdentifier(own.getResourceEntryName(resId), own.getResourceTypeName(resId),
                skin.packageName);
    }

    /** The colour of resId, from the skin when it has one of that name. */
    public int getColor(int resId) {
        int id = skinId(resId);
        return id == 0 ? context.getResources().getColor(resId) : skin.resources.getColor(id);
    }

    /** The drawable of resId, from the skin when it has one of that name. */
    public Drawable getDrawable(int resId) {
        int id = skinId(resId);
        return id == 0 ? context.getResources().getDrawable(resId) : skin.resources.getDrawable(id);
    }

    public ColorStateList getColorStateList(int resId) {
        int id = skinId(resId);
        return id == 0 ? context.getResources().getColorStateList(resId) : skin.resources.getColorStateList(id);
    }
}
