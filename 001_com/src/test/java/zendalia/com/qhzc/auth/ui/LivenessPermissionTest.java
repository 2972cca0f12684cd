/*
 * Checks that the face check and the other-ID camera respect the camera permission. The liveness
 * screen is built directly with the flag "1" set, and the camera is refused in its prompt. The
 * test then checks that no loading dialog remains and that no further screen starts. The other-ID
 * screen is told to show a rationale, and its explanation dialog is checked.
 */
package zendalia.com.qhzc.auth.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.zendalia.qhzc.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;

import zendalia.com.qhzc.auth.UserAuthHelper;

/** Job 13: the face check runs through the permission aspect, so without the camera it does not start. */
@RunWith(RobolectricTestRunner.class)
public class LivenessPermissionTest {

    @Test
    public void refusedCameraStartsNoFaceCheck() {
        UserAuthHelper.setAuthState("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivenessErrorActivity.class)
                .putExtra(LivenessErrorActivity.EXTRA_SCENE_TYPE, "3");
        // No permission is granted in this test, so creating the screen leads to the permission
        // prompt instead of the check.
        Robolectric.buildActivity(LivenessErrorActivity.class, intent).setup();
        Screens.idle();
        assertTrue(Screens.dialogShows("温馨提示"));

        Screens.clickInDialog("不允许");
        // A closed latest dialog means no loading dialog is left showing, so no server request
        // began.
        assertFalse("no loading: the check did not ask the server", ShadowDialog.getLatestDialog().isShowing());
        assertNull("no face check was opened", Screens.next());
    }

    /** The other-ID screen explains the camera (permissions, CODE_CAMERA) before it asks again. */
    @Test
    public void otherIdExplainsTheCameraBeforeAskingAgain() {
        OtherIdAuthenticationActivity screen = Robolectric.buildActivity(OtherIdAuthenticationActivity.class).setup().get();
        // Setting the rationale flag makes the screen take the path that explains the camera
        // before it asks for it.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        Screens.control(screen.getWindow().getDecorView(), "拍摄证件照片").performClick();
        Screens.idle();
        assertTrue(Screens.dialogShows("需要启用摄像头权限，才能拍摄车辆和证件照片"));
    }
}
