/*
 * Robolectric tests that hand the push-click activity a message body and check where the tap
 * leads: a web link opens the app's web screen with the page loaded, and a link that needs login
 * starts nothing when no one is signed in.
 */
package app.umeng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.zendalia.qhzc.application.ApplicationInitUitl;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 54: a tapped push notification opens the link that it carries. */
@RunWith(RobolectricTestRunner.class)
public class PushClickTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ApplicationInitUitl.thirdPartySdkInit(app); // as HomeActivity does on the privacy consent
    }

    /**
     * Builds a payload whose body asks to go to the app and whose extra is the given JSON, creates
     * the click activity with it, then drains the started activities and returns the first with a
     * data URI, skipping those without one, or null when none has one.
     */
    private Intent tap(String extra) {
        String body = "{\"body\":{\"after_open\":\"go_app\"},\"extra\":" + extra + "}";
        Robolectric.buildActivity(UmengPushClickActivity.class, new Intent().putExtra("body", body)).create();
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (started.getData() != null) {
                return started;
            }
        }
        return null;
    }

    @Test
    public void webLinkOpensInTheAppsWebView() {
        Intent opened = tap("{\"open_type\":\"2\",\"open_link\":\"https://m.example/act\",\"need_login\":\"N\"}");
        // The web link goes through the web-view route, with the page address in the html_url
        // extra and the intent pinned to the app's own package.
        assertEquals(Statistics.ROUT_WEBVIEW, opened.getDataString());
        assertEquals("https://m.example/act", opened.getStringExtra("html_url"));
        assertEquals(app.getPackageName(), opened.getPackage());

        // the route resolves to the app's web screen, which loads the page
        assertEquals(WebviewActivity.class.getName(),
                app.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, opened).setup().get();
        WebView view = Screens.webView(page);
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://m.example/act"));
    }

    @Test
    public void linkThatNeedsLoginIsDroppedWhenSignedOut() {
        // Clearing the common preferences removes the signed-in state, so a need_login Y link must
        // start nothing and tap returns null.
        app.getSharedPreferences(Statistics.PREF_FILE_COMMON, 0).edit().clear().commit();
        assertNull(tap("{\"open_type\":\"1\",\"open_link\":\"qhldy://user.rentcar/order\",\"need_login\":\"Y\"}"));
    }
}
