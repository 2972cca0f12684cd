/*
 * Robolectric tests of the enterprise car-owner certification reached from the user centre's owner
 * entry, run against a stub server shared by the class with the verified user signed in before
 * each test. The main test fills the form, is refused without a licence picture, supplies one
 * through the album pick, commits, then checks the owner record on the server and the status
 * screen. It then signs in as another user to agree to the owner terms. The second test answers
 * the pick with a URI whose cursor lacks a _data column and expects the licence to stay missing.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.touch;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Job 44: become an enterprise car owner from the user centre's owner entry. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseCarMasterCertActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Runs before each test; the main test later switches user itself.
        SignIn.asVerifiedUser();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void enterpriseDataIsSentForReview() throws Exception {
        // setup takes the centre through create, start, resume and visible before idle and the
        // click.
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        idle();
        center.findViewById(R.id.ll_change_master).performClick();
        EnterpriseCarMasterCertActivity cert = follow(center, EnterpriseCarMasterCertActivity.class);
        assertEquals("成都安行汽车服务有限公司", ((TextView) cert.findViewById(R.id.tv_enterprice_name)).getText().toString());

        // Without the business licence picture the data is refused.
        ((EditText) cert.findViewById(R.id.et_enter_number)).setText("91510100MA61234567");
        ((EditText) cert.findViewById(R.id.et_name)).setText("张三");
        ((EditText) cert.findViewById(R.id.et_phone)).setText("13800138000");
        cert.findViewById(R.id.btn_commit).performClick();
        // Every text field is filled, so the refusal comes from the missing licence picture alone.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());

        // The licence picture from the album is uploaded, then the data is sent.
        shadowOf(cert.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Screens.tap(cert, R.id.iv_pic);
        idle();
        clickInDialog("从相册选择");
        // The album choice must start an ACTION_PICK activity for result, whose intent is needed
        // to hand the picture back.
        ShadowActivity.IntentForResult pick = shadowOf(cert).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40 by 40 PNG is written to the cache dir, so the file URI returned below points
        // to an existing image.
        File picture = new File(cert.getCacheDir(), "licence.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cert).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // 提交 below the data and the picture, tapped by a finger
        assertTrue(cert.findViewById(R.id.btn_commit).getTop() >= cert.findViewById(R.id.iv_pic).getBottom());
        Screens.tap(cert, R.id.btn_commit);
        idle();
        // The dialog after the commit is closed with 我知道了 before the server record is read.
        clickInDialog("我知道了");
        JsonObject owner = server.world().user().getAsJsonObject("carOwner");
        assertEquals("4", owner.get("carOwnerStatus").getAsString());
        assertEquals("91510100MA61234567", owner.get("taxId").getAsString());

        // The owner entry now shows the review.
        center.findViewById(R.id.ll_change_master).performClick();
        // The same entry now leads to the status screen instead of the form.
        EnterpriseCarMasterCertStatusActivity status = follow(center, EnterpriseCarMasterCertStatusActivity.class);
        assertEquals("等待审核通过", ((TextView) status.findViewById(R.id.tv_success_text_flag)).getText().toString());

        // An owner who has not yet agreed meets the owner terms in the owner centre: 暂不同意 shows, 已阅读并同意 agrees.
        SignIn.as("13700137000", "abc12345");
        Screens.fromCenter(R.id.ll_change_master, CarMasterActivity.class);
        until(() -> dialogShows("车主服务协议"));
        Dialog terms = ShadowDialog.getLatestDialog();
        ViewGroup window = (ViewGroup) terms.getWindow().getDecorView();
        // Only looked up, so the refuse button must be present, but it is not tapped.
        control(window, "暂不同意");
        touch(window, control(window, "已阅读并同意"));
        JsonObject agreeing = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject();
        // has is tested first because the record may not yet hold an acceptedProvisions array.
        until(() -> agreeing.has("acceptedProvisions") && agreeing.getAsJsonArray("acceptedProvisions").contains(new JsonPrimitive("PV13")));
        assertFalse(terms.isShowing());
    }

    /** A picture from an album app that gives no file path (no _data column) is not taken, and the screen carries on. */
    @Test
    public void albumPictureWithoutAFileIsNotTaken() {
        EnterpriseCarMasterCertActivity cert = Screens.fromCenter(R.id.ll_change_master, EnterpriseCarMasterCertActivity.class);
        shadowOf(cert.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        cert.findViewById(R.id.iv_pic).performClick();
        idle();
        clickInDialog("从相册选择");
        // The cursor registered for this URI on the shadow resolver has one row and only a
        // DISPLAY_NAME column, so no _data column gives a file path.
        Uri picture = Uri.parse("content://com.example.photos/picture/1");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(java.util.Collections.singletonList(android.provider.OpenableColumns.DISPLAY_NAME));
        row.setResults(new Object[][]{{"1.jpg"}});
        shadowOf(cert.getContentResolver()).setCursor(picture, row);
        // The pick intent is taken and answered in one step, with the content URI as the result
        // data.
        shadowOf(cert).receiveResult(shadowOf(cert).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture));
        idle();
        cert.findViewById(R.id.btn_commit).performClick();
        // The same refusal as with no picture shows the picture was not taken, and the screen
        // still responds.
        assertEquals("请上传营业执照", ShadowToast.getTextOfLatestToast());
    }
}
