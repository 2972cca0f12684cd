package solid.ren.skinlibrary;

/**
 * Listener of a skin load: onStart() when loading starts, onFailed(String) with the reason when it
 * fails, onSuccess() when the skin is applied, onProgress(int) with the progress in percent.
 */
public interface SkinLoaderListener {

    void onStart();

    void onFailed(String errMsg);

    void onSuccess();

    void onProgress(int progress);
}
