/*
 * Robolectric tests of three login screens, on a phone-sized screen against a stub server shared
 * by the class: SMS code, password, and security, which needs both. Each test opens a screen and
 * taps its controls with finger touches found by their shown text. It checks that the fields stand
 * in top-down order and that the agreement tick works, then tries a wrong credential before the
 * right one. A wrong SMS code is any six digits other than the code the stub server issued. Login
 * state is read back through LoginUtils, and screens each step starts are collected with
 * waitForStart.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.utils.LoginUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 8: log in from the home's user-centre entry, by SMS code and by password, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LoginTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The user centre asks for a login; a wrong SMS code is refused, the right one logs in and opens the centre. */
    @Test
    public void smsCodeLoginOpensTheUserCentre() {
        // The caller is a plain Activity taken through its whole lifecycle; the assert below
        // expects LoginPreActivity to start before the centre.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtils.go2AppointNeedLoginActivity(home, CenterActivity.class, false);
        Intent pre = waitForStart();
        assertEquals(LoginPreActivity.class.getName(), pre.getComponent().getClassName());

        LoginPreActivity preScreen = open(pre);
        // the phone field stands above 登录; a finger on it, then on 登录
        EditText phone = preScreen.findViewById(R.id.phone_number);
        Screens.tap(preScreen, R.id.phone_number);
        assertTrue(phone.hasFocus());
        phone.setText("13800138000");
        assertTrue(phone.getBottom() <= preScreen.findViewById(R.id.login_btn).getTop());
        Screens.tap(preScreen, R.id.login_btn);
        Intent sms = waitForStart();
        assertEquals(LoginUseSmsCodeActivity.class.getName(), sms.getComponent().getClassName());
        // The SMS intent is already held, so the first screen can be finished with its back arrow
        // before the SMS screen is opened from that intent.
        Screens.tap(preScreen, R.id.iv_back);
        assertTrue(preScreen.isFinishing());

        LoginUseSmsCodeActivity smsScreen = open(sms);
        topDown(smsScreen, R.id.iv_back, R.id.phone_number, R.id.et_register_code, R.id.login_btn);
        tap(smsScreen, "获取验证码");
        // 8000 is the last four digits of 13800138000, placed before the fixed text of the toast.
        toast("8000获取成功，请等待接收短信");
        tick(smsScreen);
        EditText code = smsScreen.findViewById(R.id.et_register_code);
        Screens.tap(smsScreen, R.id.et_register_code);
        assertTrue(code.hasFocus());
        // Picks a code sure to be wrong: 111111 if the server issued 000000, and 000000 otherwise.
        code.setText("000000".equals(server.world().smsCode("13800138000")) ? "111111" : "000000");
        // Clearing toasts first means the wait below sees only toasts raised by this tap, and the
        // endsWith test skips a repeated send-code toast.
        ShadowToast.reset();
        tap(smsScreen, "登录");
        until(() -> ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().endsWith("获取成功，请等待接收短信"));
        assertFalse(LoginUtils.isLogin(smsScreen));
        assertFalse(smsScreen.isFinishing());

        // The code the stub server issued for this number.
        code.setText(server.world().smsCode("13800138000"));
        tap(smsScreen, "登录");
        toast("登录成功");
        assertTrue(LoginUtils.isLogin(smsScreen));
        // After login, the originally requested CenterActivity is the next screen started.
        assertEquals(CenterActivity.class.getName(), waitForStart().getComponent().getClassName());
    }

    /** Password login: a wrong password keeps the user out, the right one logs in. */
    @Test
    public void passwordLogin() {
        // Opens the SMS screen directly with the number preset and locked, then switches to
        // password login from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUseSmsCodeActivity.class);
        intent.putExtra(LoginUseSmsCodeActivity.EXTRA_PHONE_NO, "13900139000");
        intent.putExtra(LoginUseSmsCodeActivity.EXTRA_CAN_EDIT_PHONE, false);
        tap(open(intent), "密码登录");
        LoginUsePwdActivity screen = open(waitForStart());
        topDown(screen, R.id.iv_back, R.id.phone_number, R.id.et_register_code, R.id.login_btn);
        EditText password = screen.findViewById(R.id.et_register_code);
        Screens.tap(screen, R.id.et_register_code);
        assertTrue("the password is masked", password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("abc12345");
        tap(screen, "登录");
        // The agreement is not yet ticked, so even the right password is refused with this toast.
        toast("请阅读并勾选同意相关协议");

        tick(screen);
        password.setText("wrong999");
        ShadowToast.reset();
        tap(screen, "登录");
        // Any toast counts here; its text is not checked, only that no login happened.
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(LoginUtils.isLogin(screen));

        password.setText("abc12345");
        tap(screen, "登录");
        toast("登录成功");
        assertTrue(LoginUtils.isLogin(screen));
        assertEquals("13900139000", LoginUtils.getPhone(screen));
        assertTrue(screen.isFinishing());
    }

    /** Security login (SMS code and password together) from the SMS screen: a wrong code is refused. */
    @Test
    public void securityLoginNeedsCodeAndPassword() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUseSmsCodeActivity.class);
        intent.putExtra(LoginUseSmsCodeActivity.EXTRA_PHONE_NO, "13800138000");
        intent.putExtra(LoginUseSmsCodeActivity.EXTRA_CAN_EDIT_PHONE, false);
        tap(open(intent), "安全登录");
        LoginSecurityActivity screen = open(waitForStart());
        // On this screen the password field sits between the phone and the code.
        topDown(screen, R.id.iv_back, R.id.phone_number, R.id.et_psw, R.id.et_register_code, R.id.login_btn);
        tap(screen, "获取验证码");
        toast("8000获取成功，请等待接收短信");
        tick(screen);
        EditText code = screen.findViewById(R.id.et_register_code);
        // The same wrong-code choice as in the SMS test, so the right password alone must not log
        // in.
        code.setText("000000".equals(server.world().smsCode("13800138000")) ? "111111" : "000000");
        EditText password = screen.findViewById(R.id.et_psw);
        Screens.tap(screen, R.id.et_psw);
        assertTrue("the password is masked", password.getTransformationMethod() instanceof PasswordTransformationMethod);
        password.setText("abc12345");
        tap(screen, "登录");
        toast("验证码错误");
        assertFalse(LoginUtils.isLogin(screen));

        code.setText(server.world().smsCode("13800138000"));
        tap(screen, "登录");
        toast("登录成功");
        assertTrue(LoginUtils.isLogin(screen));
    }

    /** A finger on the control that shows {@code word}, as a user on that screen would tap it. */
    private static void tap(Activity screen, String word) {
        View root = screen.getWindow().getDecorView();
        Screens.touch((ViewGroup) root, control(root, word));
    }

    /** The screen reads top-down: each of the views stands below the one before it. */
    private static void topDown(Activity screen, int... ids) {
        // Starts at 1 so each view is compared with the one before it; fewer than two ids checks
        // nothing.
        for (int i = 1; i < ids.length; i++) {
            // The message names the lower view by its resource entry name, so a failure says which
            // pair is out of order.
            assertTrue(screen.getResources().getResourceEntryName(ids[i]) + " below the view before it",
                    screen.findViewById(ids[i - 1]).getBottom() <= screen.findViewById(ids[i]).getTop());
        }
    }

    /** Ticks the agreement, which shows on the screen with a size and changes its look when ticked. */
    private static void tick(Activity screen) {
        View tick = screen.findViewById(R.id.iv_register_agreement);
        assertTrue("the agreement tick shows", tick.isShown() && tick.getHeight() > 0);
        Screens.touch((ViewGroup) screen.getWindow().getDecorView(), tick);
        // The touch must leave the tick selected.
        assertTrue(tick.isSelected());
    }

    /**
     * Returns the first intent next yields that is not null; it goes through a one-slot array
     * because a lambda cannot assign a local variable.
     */
    private static Intent waitForStart() {
        Intent[] started = new Intent[1];
        until(() -> (started[0] = next()) != null);
        return started[0];
    }
}
