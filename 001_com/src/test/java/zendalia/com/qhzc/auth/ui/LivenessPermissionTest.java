package zendalia.com.qhzc.auth.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zendalia.qhzc.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import zendalia.com.qhzc.auth.UserAuthHelper;

/** Job 13: the face check runs through the permission aspect, so without the camera it does not start. */
@RunWith(RobolectricTestRunner.class)
public class LivenessPermissionTest {

    @Test
    public void refusedCameraStartsNoFaceCheck() {
        UserAuthHelper.setAuthState("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessErrorActivity.class)
                .putExtra(LivenessErrorActivity.EXTRA_SCENE_TYPE, "3");
        Robolectric.buildActivity(LivenessErrorActivity.class, intent).setup();
        Screens.idle();
        assertTrue(Screens.dialogShows("温馨提示"));

        Screens.clickInDialog("不允许");
        assertFalse("no loading: the check did not ask the server", ShadowDialog.getLatestDialog().isShowing());
        assertNull("no face check was opened", Screens.next());
    }
}
