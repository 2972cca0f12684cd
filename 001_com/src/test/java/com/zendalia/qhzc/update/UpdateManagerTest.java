package com.zendalia.qhzc.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.server.DownLoadService;
import com.zendalia.qhzc.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 55: a newer version offers an update, whose confirmation starts the download service. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private static VersionModel.ModelBean version(String force) {
        return new Gson().fromJson("{\"latest\":\"false\",\"force\":\"" + force
                + "\",\"desc\":\"new\",\"url\":\"http://127.0.0.1/app.apk\"}", VersionModel.ModelBean.class);
    }

    @Test
    public void confirmedUpdateStartsTheDownloadService() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager manager = new UpdateManager(activity);

        assertTrue(manager.checkUpdate(version("false"), false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(R.id.btn_pos).performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(started);
        assertEquals(DownLoadService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/app.apk", started.getStringExtra("app_url"));
        manager.release();
    }

    @Test
    public void recommendedUpdateStaysQuietWhileSnoozedAndLatestVersionOffersNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateManager manager = new UpdateManager(activity);
        new SPUtil(activity).putLong("update_time", System.currentTimeMillis() + 60_000);
        assertFalse(manager.checkUpdate(version("false"), false));

        VersionModel.ModelBean latest = new Gson().fromJson("{\"latest\":\"true\",\"force\":\"false\"}",
                VersionModel.ModelBean.class);
        assertFalse(manager.checkUpdate(latest, true));
        manager.release();
    }
}
