/*
 * Drives the identity-verification screens end to end under Robolectric against a local test
 * server. Each test logs in by SMS code and opens the step from the profile screen. Card pictures
 * then come either from the picker or as single-colour camera photos, with the emergency-contact
 * page filled in between, and the server's user record is checked for both identity and licence.
 * The face-check tests open the liveness screen as a car-control page would and read its result or
 * the over-limit screen. The helpers share the auth screen's controller, and waitFor pumps the
 * main looper until a condition holds.
 */
package zendalia.com.qhzc.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.FaceAuthHelper;

import com.baidu.fsg.api.BaiduRIM;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.application.ApplicationInitUitl;
import com.zendalia.qhzc.model.LoginByMobileReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.network.BNApi;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.UserInformationActivity;
import com.zendalia.qhzc.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;
import stubs.ocr.PickPictureActivity;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import stubserver.StubServer;
import zendalia.com.qhzc.auth.ui.AuthInfoActivity;
import zendalia.com.qhzc.auth.ui.EmergencyActivity;
import zendalia.com.qhzc.auth.ui.LivenessErrorActivity;
import zendalia.com.qhzc.auth.ui.LivenessOverLimitActivity;
import zendalia.com.qhzc.auth.ui.ResultActivity;

/**
 * Job 13: an unverified user verifies the ID card and the driving licence by OCR of card pictures
 * and a face check, from the profile's UserAuthHelper check to the result screen: photos read by the
 * risk-OCR host on the Baidu branch (the live path), pictures picked on the WeBank branch; pictures whose
 * fields the app's own checks reject stop the step with their hint.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAuthFlowTest {
    /**
     * Used both to log in and to find the user in the server data in serverUser, so the two always
     * refer to the same record.
     */
    private static final String PHONE = "13900139000";
    /**
     * Static so the static serverUser can reach it; started in logIn and stopped in stopServer, so
     * it is replaced for every test.
     */
    private static StubServer server;
    private Application app;
    /**
     * Set by openAuthInfo; pick and photograph pause and resume it, so they may only be called
     * after openAuthInfo has run.
     */
    private ActivityController<AuthInfoActivity> authScreen;

    @After
    public void stopServer() {
        server.stop();
    }

    /** Each test gets a fresh server world, as the face check counts attempts there. */
    @Before
    public void logIn() throws Exception {
        Screens.forgetFileProviderRoots();
        server = StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // The camera and storage permissions are granted here so the permission checks before
        // photos and the face check let the flows continue; refusal is covered in
        // LivenessPermissionTest.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Network.init(app);
        BNApi api = Network.getBNApi();
        YzmReq sms = new YzmReq();
        sms.otpType = "moblieMsgLogin";
        sms.phone = PHONE;
        // The code must be requested first so that the server holds a code for PHONE, which is
        // read back for the login request.
        api.sendSmsOtp(new OutMessage<>(sms)).toBlocking().single();
        LoginByMobileReq login = new LoginByMobileReq();
        login.phone = PHONE;
        login.code = server.world().smsCode(PHONE);
        // The login ticket from the response is what LoginUtils.save stores, so later app requests
        // run as this user.
        String umNo = api.loginByMobile(new OutMessage<>(login)).toBlocking().single().model.loginTicket;
        LoginUtils.save(app, "", umNo, PHONE);
        // A system property is JVM-wide, so the "fail" value set by the over-limit test would
        // otherwise carry into the next test's face checks.
        System.clearProperty("app.liveness");
        UserAuthHelper.setAuthState("1"); // the WeBank OCR and face path, as the home screen sets it from the server
    }

    /** On a phone-sized screen the step's title, its overseas entries, photo areas and 下一步 show and take taps by their words. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void verifiesIdCardAndLicenceFromPickedPictures() {
        AuthInfoActivity auth = openAuthInfo();
        View screen = auth.getWindow().getDecorView();
        // the step carries the liveness vendor the server names (2: Baidu)
        assertEquals(2, ((UserAuthStepBean) auth.getIntent().getParcelableExtra(UserAuthStepBean.class.getSimpleName())).getStrategy());
        Fragment idcard = auth.getSupportFragmentManager().findFragmentById(R.id.auth_fl);
        assertTrue(Screens.withText(screen, auth.getString(R.string.auth_title_idcard)).getHeight() > 0);
        // The hint is polled rather than asserted at once, because it may appear only after later
        // layout passes; a height above zero means it was actually laid out.
        waitFor(() -> Screens.withText(screen, "认证需要身份证和驾驶证原件，请在光线充足处拍摄") != null
                && Screens.withText(screen, "认证需要身份证和驾驶证原件，请在光线充足处拍摄").getHeight() > 0);
        // Both the dialog choice and the direct entry must start the other-ID screen; waitForStart
        // consumes each of those intents so that later waits do not see them.
        Screens.control(screen, "港澳台认证").performClick();
        Screens.clickInDialog("港澳台及国际认证");
        assertNotNull(waitForStart(OtherIdAuthenticationActivity.class));
        Screens.control(screen, "港澳台及国际认证").performClick();
        assertNotNull(waitForStart(OtherIdAuthenticationActivity.class));
        Screens.control(screen, "拍摄身份证正面").performClick();
        pick("lisi_idcard_front.jpg");
        // OCR results fill the fields asynchronously, so the test waits on the name rather than
        // reading it straight after the pick.
        waitFor(() -> "李四".equals(text(idcard, R.id.auth_et_idcard_name)));
        Screens.control(screen, "拍摄身份证反面").performClick();
        pick("lisi_idcard_back.jpg");
        waitFor(() -> text(idcard, R.id.auth_et_idcard_expiry).contains("2035"));
        Screens.control(screen, "下一步").performClick();

        Intent emergency = waitForStart(EmergencyActivity.class);
        // The auth screen is paused while the contact screen is in front. Once that screen
        // finishes, the auth screen is resumed so it can continue with the licence fragment, which
        // the next lines wait for.
        authScreen.pause();
        EmergencyActivity contact = Robolectric.buildActivity(EmergencyActivity.class, emergency).setup().get();
        ((TextView) contact.findViewById(R.id.auth_et_emergency_people)).setText("王芳");
        ((TextView) contact.findViewById(R.id.auth_et_emergency_phone)).setText("13700137000");
        android.graphics.Rect top = new android.graphics.Rect();
        // The visible rect is in window coordinates, so top == 0 means the title sits flush at the
        // top of the window.
        assertTrue(contact.findViewById(R.id.title_emergency).getGlobalVisibleRect(top) && top.top == 0);
        Screens.tap(contact, R.id.auth_btn_emergency_next);
        waitFor(contact::isFinishing);
        authScreen.resume();

        // Looked up again because the fragment in auth_fl has changed since the ID-card step.
        Fragment driver = auth.getSupportFragmentManager().findFragmentById(R.id.auth_fl);
        waitFor(() -> driver.getView() != null && driver.getView().findViewById(R.id.rl_driving_license) != null);
        // the record number's example opens and closes by its word
        Screens.withText(driver.getView(), "示例").performClick();
        Screens.clickInDialog("关闭");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(driver, R.id.rl_driving_license);
        pick("lisi_driving_license.jpg");
        waitFor(() -> text(driver, R.id.tv_driving_license_vehicle).contains("C1"));
        ((TextView) driver.getView().findViewById(R.id.et_driving_license_record_idnumber)).setText("110012345678");
        click(driver, R.id.auth_btn_driver_next);

        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, waitForStart(ResultActivity.class)).setup().get();
        // Both keys must be on the server's user record, which shows that both steps were
        // submitted and not only shown as done on screen.
        assertTrue(serverUser().has("identity") && serverUser().has("licence"));
        // 认证结果: the bar on top; its 返回首页, tapped by a finger, leads by its action to the home
        assertTrue(result.findViewById(R.id.titleView).getGlobalVisibleRect(top) && top.top == 0);
        TextView back = result.findViewById(R.id.btn_idacutentication_result);
        waitFor(() -> "返回首页".contentEquals(back.getText()));
        Screens.tap(result, R.id.btn_idacutentication_result);
        // resolveActivity turns the next started intent into its target class, so an intent given
        // only by an action still compares equal to HomeActivity.
        assertEquals(HomeActivity.class.getName(), app.getPackageManager()
                .resolveActivity(shadowOf(result).getNextStartedActivity(), PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
    }

    /** The live path: the current home leaves the state off, so the cards are photographed and read by the risk-OCR host. */
    @Test
    public void verifiesIdCardAndLicenceFromPhotosOnTheBaiduBranch() {
        // With the flag reset, the auth screen uses the camera and host OCR instead of the picker
        // that the flag "1" from logIn selects.
        UserAuthHelper.resetAuthState();
        AuthInfoActivity auth = openAuthInfo();
        Fragment idcard = auth.getSupportFragmentManager().findFragmentById(R.id.auth_fl);
        click(idcard, R.id.rl_idcard_front);
        photograph(auth, 0x3060c0); // cards.json's colour of lisi_idcard_front.jpg
        waitFor(() -> "李四".equals(text(idcard, R.id.auth_et_idcard_name)));
        click(idcard, R.id.rl_idcard_back);
        photograph(auth, 0x30a050);
        waitFor(() -> text(idcard, R.id.auth_et_idcard_expiry).contains("2035"));
        click(idcard, R.id.auth_btn_idcard_next);

        Intent emergency = waitForStart(EmergencyActivity.class);
        authScreen.pause();
        EmergencyActivity contact = Robolectric.buildActivity(EmergencyActivity.class, emergency).setup().get();
        ((TextView) contact.findViewById(R.id.auth_et_emergency_people)).setText("王芳");
        ((TextView) contact.findViewById(R.id.auth_et_emergency_phone)).setText("13700137000");
        contact.findViewById(R.id.auth_btn_emergency_next).performClick();
        waitFor(contact::isFinishing);
        authScreen.resume();

        Fragment driver = auth.getSupportFragmentManager().findFragmentById(R.id.auth_fl);
        waitFor(() -> driver.getView() != null && driver.getView().findViewById(R.id.rl_driving_license) != null);
        click(driver, R.id.rl_driving_license);
        photograph(auth, 0xc04040);
        waitFor(() -> text(driver, R.id.tv_driving_license_vehicle).contains("C1"));
        // This branch also photographs the licence's second page, which the picked-picture path
        // does not do.
        click(driver, R.id.rl_driving_license_second);
        photograph(auth, 0x8040a0);
        ((TextView) driver.getView().findViewById(R.id.et_driving_license_record_idnumber)).setText("110012345678");
        // The next button becomes enabled only after the fields are filled, so clicking it earlier
        // could do nothing.
        waitFor(() -> driver.getView().findViewById(R.id.auth_btn_driver_next).isEnabled());
        click(driver, R.id.auth_btn_driver_next);

        assertNotNull(waitForStart(ResultActivity.class));
        assertTrue(serverUser().has("identity") && serverUser().has("licence"));
    }

    @Test
    public void rejectsCardsThatFailTheAppsChecks() {
        AuthInfoActivity auth = openAuthInfo();
        Fragment idcard = auth.getSupportFragmentManager().findFragmentById(R.id.auth_fl);
        click(idcard, R.id.rl_idcard_front);
        pick("lisi_idcard_front_blurred.jpg");
        // The rejection hint may come as either a dialog or a toast, so either one ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != null || ShadowToast.getLatestToast() != null);
        // An empty name shows that the rejected picture filled in nothing.
        assertTrue(text(idcard, R.id.auth_et_idcard_name).isEmpty());

        click(idcard, R.id.rl_idcard_front);
        pick("unknown_card.jpg");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(text(idcard, R.id.auth_et_idcard_name).isEmpty());
    }

    /** The face check before using a car: a pass closes it with OK. */
    @Test
    public void faceCheckBeforeUsingACarPasses() {
        // app.liveness was cleared in logIn, so the check passes and the screen finishes on its
        // own.
        LivenessErrorActivity check = openFaceCheck();
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** On the Baidu branch (the current home leaves the state off) the liveness SDK is ready once the app started its SDKs. */
    @Test
    public void faceCheckBeforeBookingRunsOnTheBaiduBranch() {
        UserAuthHelper.resetAuthState();
        BaiduRIM.getInstance().initRIM(null, null); // not started, as before an auth screen ran in this JVM
        ApplicationInitUitl.thirdPartySdkInit(app); // as HomeActivity does when the user agrees to the privacy terms
        LivenessErrorActivity check = openFaceCheck();
        waitFor(check::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(check).getResultCode());
    }

    /** Each failed face check counts down the attempts; with none left the over-limit screen opens. */
    @Test
    public void failedFaceChecksLeadToTheOverLimitScreen() {
        // Each test starts a new server, so the attempt count starts from full. Trace: attempts 0,
        // 1 and 2 show "2次", "1次" and "0次" remaining.
        System.setProperty("app.liveness", "fail");
        for (int attempt = 0; attempt < 3; attempt++) {
            LivenessErrorActivity check = openFaceCheck();
            waitFor(() -> check.findViewById(R.id.cl_liveness_error_root).getVisibility() == View.VISIBLE);
            assertTrue(((TextView) check.findViewById(R.id.tv_liveness_error_count)).getText().toString()
                    .contains((2 - attempt) + "次"));
        }
        // The fourth start, with no attempts left, must lead to the over-limit screen instead of
        // another check.
        openFaceCheck();
        assertNotNull(waitForStart(LivenessOverLimitActivity.class));
    }

    /** As the control-car pages open it before unlocking (FaceAuthHelper.startSceneAuth). */
    private LivenessErrorActivity openFaceCheck() {
        // A bare FragmentActivity is enough as the host; commitNow attaches the fragment at once,
        // so startSceneAuth can start an activity for result from it.
        FragmentActivity controlPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment control = new Fragment();
        controlPage.getSupportFragmentManager().beginTransaction().add(control, "control").commitNow();
        FaceAuthHelper.getInstance().startSceneAuth(control, 21);
        // The liveness screen is not launched by the host; it is built from the captured intent so
        // the test controls its lifecycle.
        Intent intent = shadowOf(controlPage).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(LivenessErrorActivity.class, intent).setup().get();
    }

    private static JsonObject serverUser() {
        // The server's data is scanned on each call, so every call reads the current state rather
        // than a snapshot.
        for (JsonElement user : server.world().data().getAsJsonArray("users")) {
            if (PHONE.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        // Reached only when no user carries PHONE, which makes the test fail with a clear message.
        throw new AssertionError("no user " + PHONE);
    }

    private AuthInfoActivity openAuthInfo() {
        // The profile's "认证管理" entry checks the step through UserAuthHelper and offers to go on.
        UserInformationActivity profile = Robolectric.buildActivity(UserInformationActivity.class).setup().get();
        profile.findViewById(R.id.rl_information_auth).performClick();
        // The wait requires the btn_pos button as well as a dialog, so an unrelated dialog without
        // that button does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        View goOn = ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos);
        goOn.performClick();
        Intent intent = waitForStart(AuthInfoActivity.class);
        // The controller is kept in authScreen for the helpers that pause and resume this screen.
        authScreen = Robolectric.buildActivity(AuthInfoActivity.class, intent).setup();
        return authScreen.get();
    }

    /** Answers the card picker the OCR stand-in opens with a picture of that name, then returns to the auth screen. */
    private void pick(String name) {
        Intent intent = waitForStart(PickPictureActivity.class);
        authScreen.pause();
        PickPictureActivity picker = Robolectric.buildActivity(PickPictureActivity.class, intent).setup().get();
        // The picker's own request for content is answered below, as the gallery would answer it.
        Intent getContent = shadowOf(picker).getNextStartedActivityForResult().intent;
        File picture = new File(app.getCacheDir(), "gallery/" + name);
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The file holds its own name as bytes, not image data.
            out.write(name.getBytes());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The picture is returned as a file Uri in the result data, as a content picker does.
        shadowOf(picker).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        authScreen.resume();
    }

    /** Answers the camera the screen opened with a photo of one colour, written where the screen asked. */
    private void photograph(Activity screen, int colour) {
        // A one-element array lets the lambda store the intent it found.
        ShadowActivity.IntentForResult[] camera = {null};
        // Each poll takes the next started-for-result intent; intents that are not image capture
        // are skipped and lost.
        waitFor(() -> (camera[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
        authScreen.pause();
        BufferedImage photo = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D paint = photo.createGraphics();
        paint.setColor(new Color(colour));
        paint.fillRect(0, 0, 320, 200);
        Uri output = camera[0].intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the FileProvider's external_cache root
        try {
            // The prefix is stripped to turn the Uri path into a file under the external cache
            // dir. Example: "/external_cache/a.jpg" becomes getExternalCacheDir()/a.jpg.
            ImageIO.write(photo, "png", new File(app.getExternalCacheDir(), output.getPath().substring("/external_cache/".length())));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // The result data is null because the photo is already written at the location the screen
        // asked for.
        shadowOf(screen).receiveResult(camera[0].intent, Activity.RESULT_OK, null);
        authScreen.resume();
    }

    private Intent waitForStart(Class<?> screen) {
        Intent[] found = {null};
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            // Started intents are read one after another, and any whose component class differs,
            // including those with no component, are dropped. So a screen started before an
            // earlier wait cannot be matched later.
            while (next != null && !screen.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        // Non-null here, because waitFor throws on timeout.
        return found[0];
    }

    private static void click(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is ten seconds of wall time, after which the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs the posted UI work, and the short sleep gives background
            // threads such as network calls time to finish.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
