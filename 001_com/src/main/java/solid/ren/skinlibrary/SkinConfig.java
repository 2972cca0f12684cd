package solid.ren.skinlibrary;

/**
 * Settings of the skin library. Skin files ship in the app's assets under SKIN_DIR_NAME and are
 * copied to a folder of the same name in the app's files before loading.
 */
public class SkinConfig {

    public static final String SKIN_DIR_NAME = "skin";

    /** Skin only the views that set skin:enable, not every inflated view. */
    private static boolean globalSkinApply = false;
    /** TextViews are not collected apart from the skinned views. */
    private static boolean textViewRepositoryEnabled = false;

    public static boolean isGlobalSkinApply() {
        return globalSkinApply;
    }

    public static boolean isTextViewRepositoryEnabled() {
        return textViewRepositoryEnabled;
    }
}
