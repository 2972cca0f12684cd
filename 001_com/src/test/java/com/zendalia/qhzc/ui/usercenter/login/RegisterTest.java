package com.zendalia.qhzc.ui.usercenter.login;

import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.LoginUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 9: an unknown number goes from the login screen to registration, then is logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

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
        Intent[] started = new Intent[1];
        until(() -> (started[0] = next()) != null);
        assertEquals(RegisterActivity.class.getName(), started[0].getComponent().getClassName());

        RegisterActivity register = open(started[0]);
        register.findViewById(R.id.tv_register_getcode).performClick();
        toast(PHONE.substring(7) + "获取成功，请等待接收短信");
        ((EditText) register.findViewById(R.id.et_register_code)).setText(server.world().smsCode(PHONE));
        register.findViewById(R.id.iv_register_agreement).performClick();
        EditText password = register.findViewById(R.id.et_register_psw).findViewById(R.id.password_edit_text);
        password.setText("abcdefgh");
        register.findViewById(R.id.bn_register_go).performClick();
        toast("密码长度8-16位，须包含字母、数字、特殊字符中的两种");
        assertNull(next());

        password.setText("abcd1234");
        register.findViewById(R.id.bn_register_go).performClick();
        until(() -> (started[0] = next()) != null);
        assertEquals(RegisterSucessActivity.class.getName(), started[0].getComponent().getClassName());
        boolean known = false;
        for (JsonElement user : server.world().data().getAsJsonArray("users")) {
            known |= PHONE.equals(user.getAsJsonObject().get("phone").getAsString());
        }
        assertTrue(known);

        RegisterSucessActivity done = open(started[0]);
        until(() -> LoginUtils.isLogin(done));
        assertEquals(PHONE, LoginUtils.getPhone(done));
    }
}
