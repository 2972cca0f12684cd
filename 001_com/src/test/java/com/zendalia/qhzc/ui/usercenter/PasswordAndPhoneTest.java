/*
 * Exercises the password and bound-phone screens under Robolectric against one stub server that
 * both tests share. One test resets a forgotten password with the SMS code the server holds. The
 * other changes the password from the settings and then changes the bound phone. Each step taps a
 * control by its shown word or id, then checks the toast, the next started intent or the server's
 * user record. The helpers check that password fields are laid out and give a code that is sure to
 * differ from the real one.
 */
package com.zendalia.qhzc.ui.usercenter;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.login.ForgetPwdActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginUsePwdActivity;
import com.zendalia.qhzc.ui.usercenter.setting.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Job 10: reset the password by SMS, change it with the old one, change the bound phone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PasswordAndPhoneTest {

    /**
     * Started once before the first test and stopped after the last, so both tests act on the same
     * server world; smsCode and user() are read from it.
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
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginUsePwdActivity.class);
        intent.putExtra(LoginUsePwdActivity.EXTRA_PHONE_NO, "13900139000");
        intent.putExtra(LoginUsePwdActivity.EXTRA_CAN_EDIT_PHONE, false);
        // The login screen is opened for a fixed phone; tapping 忘记密码 must start ForgetPwdActivity,
        // which next() reads back as the started intent.
        tap(open(intent), "忘记密码");
        Intent forget = next();
        assertEquals(ForgetPwdActivity.class.getName(), forget.getComponent().getClassName());

        ForgetPwdActivity screen = open(forget);
        // back on top, then the phone, the code and the new password, then 确定
        int[] topDown = {R.id.iv_back, R.id.et_forget_phone, R.id.et_forget_code, R.id.et_forget_psw, R.id.bn_forget_go};
        // Each pass compares one neighbouring pair, so the bottom of the earlier control must not
        // pass the top of the later one. For example, i=1 checks the back button against the phone
        // field.
        for (int i = 1; i < topDown.length; i++) {
            assertTrue(screen.findViewById(topDown[i - 1]).getBottom() <= screen.findViewById(topDown[i]).getTop());
        }
        tap(screen, "获取验证码");
        // The toast carries the phone's last four digits: 9000 here for 13900139000, and 6000
        // later for 13600136000.
        toast("9000获取成功，请等待接收短信");
        password(screen, R.id.et_forget_psw).setText("newpass123");
        EditText code = screen.findViewById(R.id.et_forget_code);
        // A tap that leaves the field focused shows that nothing covers it on screen.
        Screens.tap(screen, R.id.et_forget_code);
        assertTrue(code.hasFocus());
        // The server's real code is swapped for one that cannot match, so the refusal path runs
        // before the good code is entered.
        code.setText(wrong(server.world().smsCode("13900139000")));
        tap(screen, "确定");
        toast("验证码错误");

        code.setText(server.world().smsCode("13900139000"));
        tap(screen, "确定");
        toast("密码重置成功");
        // Signing in with the new password and getting the same phone back proves the reset
        // reached the server.
        assertEquals("13900139000", SignIn.as("13900139000", "newpass123").phone);
    }

    /** From the settings: a wrong old password is refused; then the bound phone changes with the new password. */
    @Test
    public void passwordThenBoundPhoneAreChanged() {
        SignIn.asVerifiedUser();
        open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).findViewById(R.id.rl_setting_pwd).performClick();
        ChangePwdActivity screen = open(next());
        assertTrue("the password is masked", password(screen, R.id.old_pwd).getTransformationMethod() instanceof PasswordTransformationMethod);
        control(screen.getWindow().getDecorView(), "显示密码").performClick();
        // After 显示密码 the field's input type must be plain text with the visible-password
        // variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password(screen, R.id.old_pwd).getInputType());
        password(screen, R.id.old_pwd).setText("wrong123");
        password(screen, R.id.new_pwd).setText("better2024");
        password(screen, R.id.check_pwd_again).setText("better2024");
        tap(screen, "确认修改");
        toast("用户名或密码错误");

        // With the right old password the same new-password fields are submitted again.
        password(screen, R.id.old_pwd).setText("abc12345");
        tap(screen, "确认修改");
        toast("密码修改成功");
        assertEquals("13800138000", SignIn.as("13800138000", "better2024").phone);

        Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_setting_phone).performClick();
        ChangeBindPhoneActivity phone = open(next());
        password(phone, R.id.pwd).setText("better2024");
        ((EditText) phone.findViewById(R.id.phone_number)).setText("13600136000");
        tap(phone, "下一步");
        toast("密码验证通过");
        assertEquals(View.VISIBLE, phone.findViewById(R.id.check_yzm_layout).getVisibility());

        tap(phone, "获取验证码");
        toast("6000获取成功，请等待接收短信");
        EditText code = phone.findViewById(R.id.yzm);
        code.setText(wrong(server.world().smsCode("13600136000")));
        // Clears the toasts recorded so far, so the 验证码错误 check that follows rests on this tap
        // alone.
        ShadowToast.reset();
        tap(phone, "确定");
        toast("验证码错误");
        // After the wrong code, the server still holds the old phone.
        assertEquals("13800138000", server.world().user().get("phone").getAsString());

        code.setText(server.world().smsCode("13600136000"));
        tap(phone, "确定");
        toast("修改成功");
        // On success the screen finishes itself, and the server now records the new phone.
        assertTrue(phone.isFinishing());
        assertEquals("13600136000", server.world().user().get("phone").getAsString());
    }

    /** A password field of the screen, checked to show with a size as the fields around it do. */
    private static EditText password(Activity screen, int id) {
        // Each id names a wrapping view; the text box itself is its inner password_edit_text
        // child.
        EditText field = screen.findViewById(id).findViewById(R.id.password_edit_text);
        assertTrue("the password field shows", field.isShown() && field.getHeight() > 0);
        return field;
    }

    /** A finger on the control that shows {@code word}, as a user on that screen would tap it. */
    private static void tap(Activity screen, String word) {
        View root = screen.getWindow().getDecorView();
        Screens.touch((ViewGroup) root, control(root, word));
    }

    private static String wrong(String code) {
        // If the real code is 000000 this gives 111111, and otherwise it gives 000000, so the
        // result never matches. For example, a real 482913 gives 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }
}
