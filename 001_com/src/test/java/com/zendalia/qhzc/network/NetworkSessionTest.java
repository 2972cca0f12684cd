/*
 * Drives the session layer against a StubServer started once for the class. Each test resets
 * Network with init and logout, then makes blocking calls through SessionApi and Network's login
 * API. The AES key held in Network links the steps: updateSession sets it, login relies on it and
 * a decrypt error clears it, so the calls must keep this order.
 */
package com.zendalia.qhzc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.exception.InvalidRespCodeException;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.utils.SecurityUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Requests going out through Network, its session key and encryption, to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSessionTest {

    private static final String PHONE = "13800138000";

    private static StubServer server;

    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Network.init(app);
        // Logging out first clears a key left from an earlier test, so each test starts with no
        // session.
        Network.logout();
    }

    /**
     * updateSession sends the new AES key RSA-encrypted and reads the answer with it; the password is
     * RSA-encrypted with that key; decrypt.error ends the session and the next update opens a new one.
     */
    @Test
    public void sessionKeyCarriesThePasswordAndDecryptErrorRenewsIt() {
        // toBlocking().single() waits for the one emission, so the key and clock offset are set
        // when it returns.
        SessionApi.updateSession(app).toBlocking().single();
        String firstKey = Network.getAesKey();
        assertEquals(16, firstKey.length());
        // The clock offset between phone and server must stay under 60000 ms, one minute.
        assertTrue(Math.abs(Network.getTimeDiff()) < 60000);

        LoginReq login = new LoginReq();
        login.userName = PHONE;
        login.loginPwd = SecurityUtils.getEncryptedText(app, "abc12345", EncryptionKeyProvider.getKey());
        InMessage<LoginResp> resp = Network.getBNApi().login(new OutMessage<>(login)).toBlocking().single();
        assertEquals("U10001", resp.model.loginTicket);

        login.loginPwd = "not-encrypted";
        try {
            Network.getBNApi().login(new OutMessage<>(login)).toBlocking().single();
            fail("a password the server cannot decrypt must fail");
        } catch (RuntimeException e) {
            // A blocking call rethrows the failure wrapped in a RuntimeException, so the
            // response-code exception is its cause; any other cause fails the cast.
            InvalidRespCodeException error = (InvalidRespCodeException) e.getCause();
            assertEquals("decrypt.error", error.inMessage.responseCode);
        }
        assertNull(Network.getAesKey());

        SessionApi.updateSession(app).toBlocking().single();
        // Comparing with the first key shows that a new session was opened rather than the old one
        // kept.
        assertNotEquals(firstKey, Network.getAesKey());
    }
}
