package solid.ren.skinlibrary;

/**
 * Listener of a skin load, named f where the app calls it: a() when loading starts, a(String) with
 * the reason when it fails, b() when the skin is applied, a(int) with the progress in percent.
 */
public interface SkinLoaderListener {

    void a();

    void a(String errMsg);

    void b();

    void a(int progress);
}
