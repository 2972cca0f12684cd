/*
 * Signs in and opens the invite screen. It then registers a fake activity under the com.tencent.mm
 * package in Robolectric's package manager that accepts plain-text ACTION_SEND, and clicks the
 * 微信好友 control. The test inspects the next started Intent: it must target that package, and its
 * EXTRA_TEXT must start with the promotion text and end with the source and invite query
 * parameters carrying the member's code.
 */
package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 42 through the module's invite screen (opened as declared: nothing starts it): the member's invitation code goes into the link shared to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareInviteTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void inviteLinkCarriesTheMembersCode() throws Exception {
        SignIn.asVerifiedUser();
        Application app = RuntimeEnvironment.getApplication();
        ShareActivity screen = open(new Intent(app, ShareActivity.class));
        // Runs the work queued when the screen opened, before any control is clicked.
        idle();

        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.Share");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        // The fake component and its matching filter let a text/plain ACTION_SEND to
        // com.tencent.mm resolve in the shadow package manager.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wechat, filter);
        control(screen.getWindow().getDecorView(), "微信好友").performClick();

        // next returns the Intent that the share click started.
        Intent shared = next();
        assertEquals("com.tencent.mm", shared.getPackage());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is passed as the message, so a failure shows the whole text.
        assertTrue(text, text.startsWith("送你50元优惠券") && text.endsWith("source=1003&invite=YQ10001"));
    }
}
