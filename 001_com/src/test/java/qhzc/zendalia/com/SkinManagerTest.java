/*
 * Switches skins through the app's SkinManager and checks the skin library's SkinManager flag
 * isExternalSkin. The new-year skin loads and reports success, and a colour it lacks falls back to
 * the app's own value. The default skin clears the flag. A skin that is not shipped reports
 * failure and leaves the flag off. Result records which listener callback ran.
 */
package qhzc.zendalia.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendalia.qhzc.R;

import app.util.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import solid.ren.skinlibrary.SkinLoaderListener;

/** Job 56: the festival skin loads from the app's assets and the default theme comes back. */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

    /** Records how a skin load ended. */
    private static class Result implements SkinLoaderListener {
        /**
         * Set only by onSuccess.
         */
        boolean loaded;
        /**
         * Holds the onFailed message and stays null if loading succeeded.
         */
        String failure;

        /**
         * Start and progress events are ignored; only the outcome matters to these tests.
         */
        @Override public void onStart() { }
        @Override public void onFailed(String errMsg) { failure = errMsg; }
        @Override public void onSuccess() { loaded = true; }
        @Override public void onProgress(int progress) { }
    }

    @Test
    public void newYearSkinLoadsAndDefaultRestores() {
        Context context = RuntimeEnvironment.getApplication();
        // the Application's start (SkinManager.init) put on the skin of the day
        assertEquals(AppConstants.APP_CODE == SkinManager.SKIN_NEW_YEAR, solid.ren.skinlibrary.loader.SkinManager.getInstance().isExternalSkin());
        // A fresh Result for each load, so earlier outcomes cannot leak into these assertions.
        Result result = new Result();
        // The assertions follow straight after the call, so the load must report its outcome
        // before switchSkin returns.
        SkinManager.getInstance().switchSkin(SkinManager.SKIN_NEW_YEAR, result);
        assertNull(result.failure);
        assertTrue(result.loaded);
        assertTrue(solid.ren.skinlibrary.loader.SkinManager.getInstance().isExternalSkin());
        // a colour that the skin does not hold stays the app's own
        assertEquals(context.getColor(R.color.bg_blue_medium), SkinManager.getInstance().getColor(R.color.bg_blue_medium));
        // A drawable still resolves while the external skin is active.
        assertNotNull(SkinManager.getInstance().getDrawable(R.drawable.ic_launcher));

        // A null listener is passed here, since only the flag is checked afterwards.
        SkinManager.getInstance().switchSkin(SkinManager.SKIN_DEFAULT, null);
        assertFalse(solid.ren.skinlibrary.loader.SkinManager.getInstance().isExternalSkin());
    }

    @Test
    public void skinThatIsNotShippedFailsAndKeepsTheAppsResources() {
        Result result = new Result();
        // The test expects the Christmas skin to have no shipped asset, so the load must fail.
        SkinManager.getInstance().switchSkin(SkinManager.SKIN_CHRISTMAS, result);
        assertFalse(result.loaded);
        assertNotNull(result.failure);
        // Failure leaves the app's own resources in place, not an external skin.
        assertFalse(solid.ren.skinlibrary.loader.SkinManager.getInstance().isExternalSkin());
    }
}
