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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.server.DownLoadService;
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

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Job 55: the home's update prompt downloads the new version from the server and opens the installer;
 * the about page's version screen downloads through the forced-update service, which refuses to
 * install a package that is not this app.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static StubServer server;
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
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void recommendedUpdateDownloadsAndOpensTheInstaller() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the answer HomePresenter.queryVersion hands to checkUpdate
        VersionReq req = new VersionReq();
        req.versionNo = "5.18.0";
        VersionModel.ModelBean version = Network.getBNApi().findLatestAppInfo(new OutMessage<>(req))
                .toBlocking().single().model;
        UpdateManager manager = new UpdateManager(home);

        assertTrue(manager.checkUpdate(version, false));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("app_url").endsWith("files/qhzc-5.19.0.apk"));

        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        manager.release();
    }

    @Test
    public void recommendedUpdateStaysQuietWhileSnoozed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager manager = new UpdateManager(activity);
        new SPUtil(activity).putLong("update_time", System.currentTimeMillis() + 60_000);
        assertFalse(manager.checkUpdate(new Gson().fromJson("{\"latest\":\"false\",\"force\":\"false\","
                + "\"url\":\"http://127.0.0.1/app.apk\"}", VersionModel.ModelBean.class), false));
        manager.release();
    }

    @Test
    public void versionScreenRefusesToInstallAPackageThatIsNotThisApp() throws Exception {
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            AboutAsActivity about = Robolectric.buildActivity(AboutAsActivity.class).setup().get();
            about.findViewById(R.id.version_item).performClick();
            Intent opened = shadowOf(app).getNextStartedActivity();
            assertEquals(VersionActivity.class.getName(), opened.getComponent().getClassName());

            VersionActivity screen = Robolectric.buildActivity(VersionActivity.class, opened).setup().get();
            View update = screen.findViewById(R.id.bn_update);
            await(() -> update.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, update.getVisibility());
            Dialog progress = ShadowDialog.getLatestDialog();
            update.performClick();
            await(() -> ShadowDialog.getLatestDialog() != progress
                    && ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg) != null
                    && ShadowDialog.getLatestDialog().isShowing());
            TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.txt_msg);
            assertNotNull(message);
            assertEquals("下载失败，前往浏览器下载", message.getText().toString());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
