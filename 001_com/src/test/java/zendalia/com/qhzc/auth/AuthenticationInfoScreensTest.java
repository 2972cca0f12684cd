package zendalia.com.qhzc.auth;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.LoginByMobileReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.network.BNApi;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.usercenter.AuthenticationInfoActivity;
import com.zendalia.qhzc.utils.LoginUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Job 14: the older identity screen opens with the verified user's data from the server. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationInfoScreensTest {
    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void logIn() throws Exception {
        server = StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Network.init(app);
        BNApi api = Network.getBNApi();
        YzmReq sms = new YzmReq();
        sms.otpType = "moblieMsgLogin";
        sms.phone = PHONE;
        api.sendSmsOtp(new OutMessage<>(sms)).toBlocking().single();
        LoginByMobileReq login = new LoginByMobileReq();
        login.phone = PHONE;
        login.code = server.world().smsCode(PHONE);
        LoginUtils.save(app, "", api.loginByMobile(new OutMessage<>(login)).toBlocking().single().model.loginTicket, PHONE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void showsTheVerifiedIdentity() throws Exception {
        AuthenticationInfoActivity screen = Robolectric.buildActivity(AuthenticationInfoActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (screen.findViewById(R.id.tv_name) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("张三", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("二代居民身份证", ((TextView) screen.findViewById(R.id.tv_carstype)).getText().toString());
    }
}
