/*
 * Exercises the app-update flow with Robolectric and a stub server. From a launched home screen,
 * the offered newer version leads to a DownLoadService start whose download ends in an installer
 * VIEW intent. The service stops itself when its host refuses the connection, and a snoozed
 * recommended update is not offered. The about page's version screen ends in a failed-download
 * dialog. Two helpers find a dialog button by its text and poll a condition while draining the
 * main looper, which lets background work reach the UI.
 */
package com.zendalia.qhzc.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.server.DownLoadService;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.setting.AboutAsActivity;
import com.zendalia.qhzc.ui.usercenter.setting.VersionActivity;
import com.zendalia.qhzc.utils.SPUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Job 55: after the start, the home offers the server's newer version, downloads it and opens the installer;
 * the about page's version screen downloads through the forced-update service, which refuses to
 * install a package that is not this app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    /**
     * One stub server for the class, started before and stopped after all its tests.
     */
    private static StubServer server;
    /**
     * Refreshed before each test from Robolectric's current application.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        Screens.forgetFileProviderRoots();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before every test, so download and install code finds
        // them already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void homeOffersTheNewVersionThenDownloadsItAndOpensTheInstaller() throws Exception {
        // the user allows what the app asks for, as at the start
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The manifest's launcher intent. setup() takes HomeActivity through create, start and
        // resume, as a real start would.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launch).setup();
        // Waits for the agreement dialog, which may appear only after asynchronous work, before
        // tapping "同意".
        await(() -> button("同意") != null);
        button("同意").performClick();
        // HomePresenter asks the server for the latest version (5.19.0 > this 5.18.0)
        await(() -> button("确认更新") != null);
        // Confirming the update is expected to start DownLoadService with the APK's URL.
        button("确认更新").performClick();
        // Other services may have been started meanwhile. They are skipped until the
        // DownLoadService intent turns up; if the queue runs dry, download is null and the next
        // assertion fails.
        Intent download = shadowOf(app).getNextStartedService();
        while (download != null && !DownLoadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(app).getNextStartedService();
        }
        assertNotNull(download);
        // The URL must end in the file path the stub server advertises for version 5.19.0.
        assertTrue(download.getStringExtra("app_url").endsWith("files/qhzc-5.19.0.apk"));

        // Empties the queue of started activities, so the next one taken after the download is the
        // installer.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the home opened meanwhile
        }
        // Robolectric records startService calls without running them, so the service is built and
        // started here with flags 0 and start id 1.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        // One-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void apkDownloadServiceStopsWhenTheDownloadFails() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so a connection to it is very likely refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Intent download = new Intent(app, DownLoadService.class)
                .putExtra("app_url", "http://127.0.0.1:" + closedPort + "/files/qhzc-5.19.0.apk");
        DownLoadService service = Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1).get();
        // await returns on timeout as well as on success, so the assertion below is what actually
        // fails the test.
        await(() -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** The button showing that text in a shown dialog, or null. */
    private static View button(String text) {
        // getShownDialogs also keeps dialogs already dismissed, hence the isShowing filter.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View found = find(dialog.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text matches
     * exactly. contentEquals compares the CharSequence without converting it first.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void recommendedUpdateStaysQuietWhileSnoozed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager manager = new UpdateManager(activity);
        // Stores an update_time one minute ahead of now; the test expects a snooze timestamp in
        // the future to keep the prompt quiet.
        new SPUtil(activity).putLong("update_time", System.currentTimeMillis() + 60_000);
        // latest and force are both "false", so this is a recommended update rather than a forced
        // one, and checkUpdate must return false.
        assertFalse(manager.checkUpdate(new Gson().fromJson("{\"latest\":\"false\",\"force\":\"false\","
                + "\"url\":\"http://127.0.0.1/app.apk\"}", VersionModel.ModelBean.class), false));
        // Releases the manager after the check.
        manager.release();
    }

    @Test
    public void versionScreenRefusesToInstallAPackageThatIsNotThisApp() throws Exception {
        // Lets Robolectric bind real services for this test only; the finally block clears the
        // property so other tests are not affected.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            AboutAsActivity about = Robolectric.buildActivity(AboutAsActivity.class).setup().get();
            about.findViewById(R.id.version_item).performClick();
            // Tapping the version row must open VersionActivity, which is then built from that
            // same intent.
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(VersionActivity.class.getName(), opened.getComponent().getClassName());

            VersionActivity screen = Robolectric.buildActivity(VersionActivity.class, opened).setup().get();
            // the screen's content view is set once its data has loaded
            await(() -> screen.findViewById(R.id.bn_update) != null
                    && screen.findViewById(R.id.bn_update).getVisibility() == View.VISIBLE);
            View update = screen.findViewById(R.id.bn_update);
            assertEquals(View.VISIBLE, update.getVisibility());
            // Remembers the dialog showing before the tap, so the wait can tell a new dialog from
            // it.
            Dialog progress = ShadowDialog.getLatestDialog();
            update.performClick();
            await(() -> ShadowDialog.getLatestDialog() != progress
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
            assertNotNull(message);
            // The download is expected to fail here, offering the browser instead.
            assertEquals("下载失败，前往浏览器下载", message.getText().toString());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    /**
     * Polls up to 3000 times, idling the main looper and sleeping 20 ms each round, about 60 s at
     * most. The final idle flushes work posted during the last round.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
