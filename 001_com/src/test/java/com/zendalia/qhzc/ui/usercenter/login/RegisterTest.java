/*
 * A Robolectric test, against a stub server started for the class, that takes an unknown number
 * from the login screen through registration. It checks the register screen's back arrow, field
 * order, SMS code, agreement tick and password rule. It then checks that the server holds the new
 * user, that the success screen is logged in with that number, and that its complete button opens
 * the identity steps.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.tap;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.utils.LoginUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import zendalia.com.qhzc.auth.ui.AuthInfoActivity;

/** Job 9: an unknown number goes from the login screen to registration, then is logged in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RegisterTest {

    /**
     * Its last four digits, PHONE.substring(7) = "5000", start the send-code toast; the test
     * expects the stub server to route this number to registration.
     */
    private static final String PHONE = "13500135000";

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
    public void unknownNumberRegistersAndIsLoggedIn() {
        LoginPreActivity pre = open(new Intent(RuntimeEnvironment.getApplication(), LoginPreActivity.class));
        ((EditText) pre.findViewById(R.id.phone_number)).setText(PHONE);
        pre.findViewById(R.id.login_btn).performClick();
        // One-slot array, so the lambda given to until can store the intent it finds.
        Intent[] started = new Intent[1];
        until(() -> (started[0] = next()) != null);
        assertEquals(RegisterActivity.class.getName(), started[0].getComponent().getClassName());

        // the back arrow, tapped, leaves the register screen for the phone number's screen
        RegisterActivity leaving = open(started[0]);
        tap(leaving, R.id.iv_back);
        assertTrue(leaving.isFinishing());
        // Leaving registration starts the phone-number screen again.
        assertEquals(LoginPreActivity.class.getName(), next().getComponent().getClassName());

        // The same intent is opened again for a fresh register screen, since the first one is
        // finishing.
        RegisterActivity register = open(started[0]);
        // back on top, then the phone, the code and the password, then 注册; a finger on each
        ViewGroup root = (ViewGroup) register.getWindow().getDecorView();
        int[] topDown = {R.id.iv_back, R.id.et_register_phone, R.id.et_register_code, R.id.et_register_psw, R.id.bn_register_go};
        for (int i = 1; i < topDown.length; i++) {
            assertTrue(register.findViewById(topDown[i - 1]).getBottom() <= register.findViewById(topDown[i]).getTop());
        }
        Screens.touch(root, control(root, "获取验证码"));
        toast(PHONE.substring(7) + "获取成功，请等待接收短信");
        tap(register, R.id.et_register_code);
        assertTrue(register.findViewById(R.id.et_register_code).hasFocus());
        ((EditText) register.findViewById(R.id.et_register_code)).setText(server.world().smsCode(PHONE));
        assertNull("no check box of the older register screen", withText(register.getWindow().getDecorView(), "我已阅读并同意《用户服务协议》"));
        View tick = register.findViewById(R.id.iv_register_agreement);
        assertTrue("the agreement tick shows", tick.isShown() && tick.getHeight() > 0);
        Screens.touch(root, tick);
        // The editable password field sits inside the et_register_psw view and is found there by
        // its own id.
        EditText password = register.findViewById(R.id.et_register_psw).findViewById(R.id.password_edit_text);
        // Letters only, one kind of the three, so the rule in the toast refuses it and no screen
        // is started.
        password.setText("abcdefgh");
        Screens.touch(root, control(root, "注册"));
        toast("密码长度8-16位，须包含字母、数字、特殊字符中的两种");
        assertNull(next());

        // Letters and digits, two of the three kinds, so registration goes ahead.
        password.setText("abcd1234");
        Screens.touch(root, control(root, "注册"));
        until(() -> (started[0] = next()) != null);
        assertEquals(RegisterSucessActivity.class.getName(), started[0].getComponent().getClassName());
        boolean known = false;
        for (JsonElement user : server.world().data().getAsJsonArray("users")) {
            // |= keeps known true once any stored user's phone matches.
            known |= PHONE.equals(user.getAsJsonObject().get("phone").getAsString());
        }
        assertTrue(known);

        RegisterSucessActivity done = open(started[0]);
        // Login state is awaited on the success screen itself.
        until(() -> LoginUtils.isLogin(done));
        assertEquals(PHONE, LoginUtils.getPhone(done));
        // 注册成功: the bar on top; 去完善, last and tapped by a finger, opens the identity steps
        android.graphics.Rect top = new android.graphics.Rect();
        assertTrue(done.findViewById(R.id.titleView_register_sucess).getGlobalVisibleRect(top) && top.top == 0);
        assertFalse(done.findViewById(R.id.bn_fs).isShown() || done.findViewById(R.id.bn_go_rent).isShown()); // the twin's buttons
        tap(done, R.id.bn_go_complete);
        // Screens.started is polled until the success screen has started AuthInfoActivity.
        until(() -> Screens.started(done, AuthInfoActivity.class) != null);
    }
}
