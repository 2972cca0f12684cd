package zendalia.com.qhzc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AuthenticationActivity;
import com.zendalia.qhzc.ui.activity.ZmxyHtmlActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;
import qhzc.zendalia.com.ocrlibrary.ui.DriverLisenseAuthenticationAcitivity;
import qhzc.zendalia.com.ocrlibrary.ui.DriverLisenseAuthenticationSureActivity;
import qhzc.zendalia.com.ocrlibrary.ui.FaceOnlineVerifyResultActivity;
import qhzc.zendalia.com.ocrlibrary.ui.IdCardAuthenticationActivity;
import qhzc.zendalia.com.ocrlibrary.ui.IdCardAuthenticationSureActivity;
import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;
import stubserver.StubServer;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.ui.ResultActivity;

/** Job 14: the older OCR screens: they open with the data they are handed, read photographed cards, check the face, take the overseas form. */
@RunWith(RobolectricTestRunner.class)
public class OlderOcrScreensTest {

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
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SignIn.as("13900139000", "abc12345");
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
    }

    /** The media scanner that a camera request for a file Uri goes through (target SDK 28): the photo stays in that file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The licence check that booking opens (OcrManager.startDrivingLicenseAuth) shows the licence on file. */
    @Test
    public void licenceCheckOpensWithTheLicenceOnFile() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrivingLicenseBean licence = new DrivingLicenseBean();
        licence.setName("李四");
        licence.setIdNumber("110105199203150017");
        OcrManager.getInstance().startDrivingLicenseAuth(host, licence);

        Intent started = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DriverLisenseAuthenticationSureActivity.class, started).setup().get();
        assertEquals("李四", ((TextView) screen.findViewById(R.id.et_driving_license_name)).getText().toString());
        assertEquals("110105199203150017", ((TextView) screen.findViewById(R.id.et_driving_license_idnumber)).getText().toString());
        assertEquals("进行认证", ((TextView) screen.findViewById(R.id.bn_driver_lisense_submit)).getText().toString());
    }

    /** With no gender on file the licence check takes it from the ID number: an even second-to-last digit, 0 too, is 女. */
    @Test
    public void licenceCheckTakesTheGenderFromTheIdNumber() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrivingLicenseBean licence = new DrivingLicenseBean();
        licence.setIdNumber("110105199203150302");
        OcrManager.getInstance().startDrivingLicenseAuth(host, licence);
        Activity screen = Robolectric.buildActivity(DriverLisenseAuthenticationSureActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("女", ((TextView) screen.findViewById(R.id.et_driving_license_gender)).getText().toString());
    }

    /** Both sides of the ID card are photographed (each photo under the same file name), read by the OCR SDK and confirmed; the licence's photo area opens the camera. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void photographedIdCardIsRead() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OcrManager.getInstance().startOcr(host, OcrSourceEnum.NULL);
        IdCardAuthenticationActivity screen = Screens.follow(host, IdCardAuthenticationActivity.class);
        Screens.control(screen.getWindow().getDecorView(), "点击识别身份证正面照片").performClick();
        takePhoto();
        photograph(screen, 0x3060c0); // cards.json's colour of lisi_idcard_front.jpg
        Screens.control(screen.getWindow().getDecorView(), "点击识别身份证反面照片").performClick();
        takePhoto();
        photograph(screen, 0x30a050);
        Screens.until(() -> screen.findViewById(R.id.bn_go_ocr).isEnabled());

        // the bar on top, 拍照识别 last and tapped by a finger
        android.graphics.Rect top = new android.graphics.Rect();
        assertTrue(screen.findViewById(R.id.titleView_id_auth).getGlobalVisibleRect(top) && top.top == 0);
        Screens.tap(screen, R.id.bn_go_ocr);
        IdCardAuthenticationSureActivity sure = Screens.follow(screen, IdCardAuthenticationSureActivity.class);
        assertEquals("李四", ((TextView) sure.findViewById(R.id.et_idcard_name)).getText().toString());
        assertEquals("110105199203150017", ((TextView) sure.findViewById(R.id.et_idcard_idnumber)).getText().toString());
        Screens.control(screen.getWindow().getDecorView(), "港澳台及国际认证").performClick();
        assertTrue(Screens.started(screen, OtherIdAuthenticationActivity.class) != null);

        Activity licence = Robolectric.buildActivity(DriverLisenseAuthenticationAcitivity.class).setup().get();
        Screens.control(licence.getWindow().getDecorView(), "点击拍摄驾驶证正面照片").performClick();
        takePhoto();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(licence).getNextStartedActivityForResult().intent.getAction());
    }

    /** The face check after the ID card: a pass is kept with the face's picture and counts no failure. */
    @Test
    public void passedFaceCheckIsKept() {
        IDCardFrontBean card = new IDCardFrontBean();
        card.setName("李四");
        card.setIdNumber("110105199203150017");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceOnlineVerifyResultActivity.class)
                .putExtra(IDCardFrontBean.class.getSimpleName(), card);
        FaceOnlineVerifyResultActivity result = Robolectric.buildActivity(FaceOnlineVerifyResultActivity.class, intent).setup().get();
        Robolectric.buildActivity(com.megvii.livenesslib.LivenessActivity.class, shadowOf(result).getNextStartedActivity()).setup();
        Screens.until(() -> "身份认证成功!".equals(((TextView) result.findViewById(R.id.tv_ocr_check_result)).getText().toString()));
        JsonObject user = server.world().data().getAsJsonArray("users").get(1).getAsJsonObject();
        assertTrue(user.has("faceImage"));
        assertFalse(user.has("faceFailures"));
    }

    /** The overseas form (港澳台及国际认证): three photos and an emergency contact go to the staff's review. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void overseasFormIsSentForReview() {
        OtherIdAuthenticationActivity form = Robolectric.buildActivity(OtherIdAuthenticationActivity.class).setup().get();
        assertFalse("提交 waits for the three photos", form.findViewById(R.id.bn_up).isEnabled());
        for (int picture : new int[]{R.id.rl_otheridauth_idcard, R.id.rl_otheridauth_handidcard, R.id.rl_otheridauth_driving_license}) {
            Screens.tap(form, picture);
            photograph(form, 0x808080);
            Screens.idle();
        }
        ((TextView) form.findViewById(R.id.et_emergency_contact)).setText("王芳");
        ((TextView) form.findViewById(R.id.et_emergency_phone)).setText("13700137000");
        Screens.until(() -> form.findViewById(R.id.bn_up).isEnabled());
        // the three photos at the size the phone shows them (Glide reads no local file on this host): 提交 stays reachable
        for (int photo : new int[]{R.id.iv_otheridauth_driving_license, R.id.iv_otheridauth_handidcard, R.id.iv_otheridauth_idcard}) {
            ((android.widget.ImageView) form.findViewById(photo)).setImageBitmap(android.graphics.Bitmap.createBitmap(411, 256, android.graphics.Bitmap.Config.RGB_565));
        }
        Screens.idle();
        // 上传身份信息: the bar on top with its back arrow, 提交 tapped by a finger
        android.graphics.Rect top = new android.graphics.Rect();
        assertTrue(form.findViewById(R.id.titleView_id_other_auth).getGlobalVisibleRect(top) && top.top == 0);
        assertTrue(form.findViewById(R.id.head_back).getHeight() > 0);
        Screens.tap(form, R.id.bn_up);
        Screens.idle();
        assertTrue(Screens.dialogShows("身份资料提交成功，等待客服审核"));
        JsonObject user = server.world().data().getAsJsonArray("users").get(1).getAsJsonObject();
        assertEquals("5", user.get("auditResult").getAsString());
        assertEquals("王芳", user.get("emergencyPeople").getAsString());
        assertTrue(user.getAsJsonObject("foreignIdentity").has("handWithImageUrl"));
        // the profile now shows it under review, not the mainland steps
        zendalia.com.qhzc.auth.bean.UserAuthStepBean[] step = {null};
        UserAuthHelper.checkAuthAsync(form, 111, bean -> step[0] = bean);
        Screens.until(() -> step[0] != null);
        assertEquals(zendalia.com.qhzc.auth.bean.UserAuthStepEnum.REVIEW, step[0].getStepWithEnum());
        // and its result page, as the review step opens it, waits for the staff
        org.robolectric.android.controller.ActivityController<ResultActivity> result = Robolectric.buildActivity(ResultActivity.class).setup();
        TextView said = result.get().findViewById(R.id.tv_ocr_check_result);
        Screens.until(() -> "身份信息审核中".contentEquals(said.getText()));
        result.destroy();
    }

    /** The older 认证管理 of a user whose identity is certified without a licence ("02"): the form to complete, whose 驾驶证认证 asks for every field and keeps the masked ID number; its Sesame credit authorisation page over https. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void certifiedIdentityIsCompleted() {
        JsonObject user = server.world().data().getAsJsonArray("users").get(1).getAsJsonObject();
        user.addProperty("name", "李四");
        user.addProperty("idNo", "110105199203150017");
        user.add("identity", new JsonObject());
        user.remove("emergencyPeople");
        user.remove("emergencyPhone");
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        Screens.until(() -> Screens.withText(screen.getWindow().getDecorView(), "李四") != null);
        TextView number = screen.findViewById(R.id.et_number);
        assertEquals("1101**********0017", number.getText().toString());
        // no emergency contact yet: 驾驶证认证, tapped by a finger, asks for it
        ViewGroup root = (ViewGroup) screen.getWindow().getDecorView();
        Screens.touch(root, Screens.control(root, "驾驶证认证"));
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.et_people)).setText("王芳");
        ((TextView) screen.findViewById(R.id.et_people_number)).setText("13700137000");
        // a masked number that was changed is refused
        number.setText("1101**********0018");
        Screens.touch(root, Screens.control(root, "驾驶证认证"));
        assertEquals("身份信息有误", ShadowToast.getTextOfLatestToast());
        // its 芝麻信用认证 tab: 立即芝麻信用授权 opens the authorisation page over https
        Screens.touch(root, Screens.control(root, "芝麻信用认证"));
        Screens.control(root, "立即芝麻信用授权").performClick();
        String url = Screens.started(screen, ZmxyHtmlActivity.class).getStringExtra(Constans.WEBVIEW_URL);
        assertTrue(url, url.startsWith("https://"));
    }

    /** Chooses "拍照" in the photo source dialog. */
    private static void takePhoto() {
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        choices.performItemClick(null, 0, 0);
    }

    /** Answers the camera the screen opened with a photo of one colour, written where the screen asked. */
    private static void photograph(Activity screen, int colour) {
        ShadowActivity.IntentForResult[] camera = {null};
        Screens.until(() -> (camera[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
        BufferedImage photo = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = photo.createGraphics();
        paint.setColor(new Color(colour));
        paint.fillRect(0, 0, 320, 200);
        Uri output = camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            ImageIO.write(photo, "png", new File(output.getPath()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(screen).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
    }
}
