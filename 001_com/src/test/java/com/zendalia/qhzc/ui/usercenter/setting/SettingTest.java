/*
 * Checks the user centre's settings against a stub server in three flows. The first opens the
 * centre through the login helper, reaches about and logs out. The second revokes a third-party
 * authorisation, cancelling once and then confirming. The third shows the version screen offering
 * an update only while the server's version is newer. Started screens do not run by themselves:
 * waitForStart polls for the next started intent, and open turns it into a running activity.
 * Between UI steps, the server's JSON data is changed or read directly to set up or confirm
 * results.
 */
package com.zendalia.qhzc.ui.usercenter.setting;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AuthDetailActivity;
import com.zendalia.qhzc.ui.activity.AuthManagerActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.LoginUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job 12: the user centre from the home's entry, its settings, about, and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Shared by all tests in the class, started once before them and stopped once after them.
     */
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
    public void centreShowsTheUserAndLogsOut() {
        // Each test signs in itself, since the class has no per-test setup.
        SignIn.asVerifiedUser();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Signed in, the helper starts CenterActivity, and its intent is the one waitForStart
        // returns next.
        LoginUtils.go2AppointNeedLoginActivity(home, CenterActivity.class, false);
        CenterActivity centre = open(waitForStart());
        // The name arrives from the server after start, so the check polls until it is shown.
        until(() -> "张三".contentEquals(((TextView) centre.findViewById(R.id.tv_center_name)).getText()));

        centre.findViewById(R.id.tv_title_right).performClick();
        SettingActivity settings = open(waitForStart());
        control(settings.getWindow().getDecorView(), "关于我们").performClick();
        // Only the started class is checked; the about screen is not run here.
        assertEquals(AboutAsActivity.class.getName(), waitForStart().getComponent().getClassName());

        control(settings.getWindow().getDecorView(), "退出登录").performClick();
        // Logging out starts the home screen with an extra that names the login screen, and it
        // clears the signed-in state.
        Intent after = waitForStart();
        assertEquals(HomeActivity.class.getName(), after.getComponent().getClassName());
        assertEquals(LoginPreActivity.class.getName(), after.getStringExtra(HomeActivity.EXTRA_ACTIVITY_NAME));
        assertFalse(LoginUtils.isLogin(settings));
    }

    /** Third-party authorisations: cancelling the warning keeps the authorisation, confirming it revokes it. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void authorisationIsRevoked() {
        SignIn.asVerifiedUser();
        SettingActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        control(settings.getWindow().getDecorView(), "认证管理").performClick();
        AuthManagerActivity manager = open(waitForStart());
        RecyclerView list = manager.findViewById(R.id.rv_auth);
        // Waits until both authorisation rows are laid out; the second row, index 1, is the one
        // revoked.
        until(java.time.Duration.ofMillis(100), () -> list.getChildCount() == 2);
        assertEquals("惠驾生活", ((TextView) list.getChildAt(1).findViewById(R.id.tv_auth_name)).getText().toString());
        list.getChildAt(1).performClick();
        // The intent is kept so its result can be delivered to the manager screen afterwards.
        Intent detailIntent = waitForStart();
        AuthDetailActivity detail = open(detailIntent);

        control(detail.getWindow().getDecorView(), "解除授权").performClick();
        clickInDialog("取消");
        assertFalse(detail.isFinishing());
        // Cancelling sends no request, so the stub still holds its single authorisation.
        assertEquals(1, server.world().data().getAsJsonArray("ssoAuths").size());

        control(detail.getWindow().getDecorView(), "解除授权").performClick();
        clickInDialog("解除");
        // Confirming revokes the authorisation on the server, and the detail screen then finishes
        // itself.
        until(detail::isFinishing);
        assertEquals(0, server.world().data().getAsJsonArray("ssoAuths").size());
        // The result is delivered by hand. The manager then shows one item instead of two, the
        // revoked one gone.
        shadowOf(manager).receiveResult(detailIntent, Activity.RESULT_OK, null);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** About > 版本: the new mark and the update button show only while the server has a newer version. */
    @Test
    public void updateIsOfferedOnlyForANewerVersion() {
        SignIn.asVerifiedUser();
        AboutAsActivity about = open(new Intent(RuntimeEnvironment.getApplication(), AboutAsActivity.class));
        // The new mark becomes visible only once the version answer has arrived.
        until(() -> about.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
        about.findViewById(R.id.version_item).performClick();
        // Builds the version screen from the intent that about started, so it runs with the same
        // extras.
        ActivityController<VersionActivity> versionScreen = Robolectric.buildActivity(VersionActivity.class, waitForStart()).setup();
        VersionActivity version = versionScreen.get();
        // the content view is set once the answer has come
        until(() -> version.findViewById(R.id.bn_update) != null && version.findViewById(R.id.bn_update).isShown());
        assertEquals("立即更新", ((TextView) version.findViewById(R.id.bn_update)).getText().toString());

        // The server's version is set to 5.18.0, and screens opened afresh are expected to hide
        // the update button and the new mark.
        server.world().data().getAsJsonObject("version").addProperty("versionNo", "5.18.0");
        AboutAsActivity latestAbout = open(new Intent(RuntimeEnvironment.getApplication(), AboutAsActivity.class));
        ActivityController<VersionActivity> latestScreen = Robolectric.buildActivity(VersionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VersionActivity.class)).setup();
        VersionActivity latest = latestScreen.get();
        until(() -> latest.findViewById(R.id.tv_current_version) != null && latest.findViewById(R.id.tv_current_version).isShown());
        // Lets remaining answers settle before the visibilities are read.
        idle();
        assertEquals(View.GONE, latest.findViewById(R.id.bn_update).getVisibility());
        assertEquals(View.GONE, latestAbout.findViewById(R.id.iv_new).getVisibility());
        // closed, the screens leave the app-wide broadcast manager that a later test's version screen uses
        versionScreen.destroy();
        latestScreen.destroy();
    }

    /**
     * Each call consumes one started intent, so calls must match the starts in the order they
     * happened.
     */
    private static Intent waitForStart() {
        // A one-element array lets the lambda store the intent it polled for this method to
        // return.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = next()) != null);
        return started[0];
    }
}
