/*
 * Logs a user in through the app's own session and login calls, blocking on each, and then stores
 * the returned ticket, name and phone where the app's screens and the fszl module read them. The
 * rental job test calls as() again between steps to change the signed-in user.
 */
package com.zendalia.qhzc.testing;

import android.content.Context;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.SecurityUtils;

import org.robolectric.RuntimeEnvironment;

import app.util.UserSession;
import cn.com.gallelia.fszl.navigation.ActivityRouter;

/** Test helper: logs in with a password as LoginUsePwdActivity does (session, encrypted password, what it stores for the app and the fszl module). */
public final class SignIn {

    private SignIn() {
    }

    /** Logs in the stand-in's verified user 13800138000. */
    public static LoginResp asVerifiedUser() {
        return as("13800138000", "abc12345");
    }

    /**
     * The session call runs and finishes before the key is read and the password encrypted, and
     * before login is called. toBlocking().single() makes each request finish before the next line
     * runs, and it throws if the call emits no item or more than one. The login ticket from the
     * answer is passed to LoginUtils, ActivityRouter.startSelfCheck and the returned model, so
     * later requests in the test run as this user.
     */
    public static LoginResp as(String phone, String password) {
        Context context = RuntimeEnvironment.getApplication();
        SessionApi.updateSession(context).toBlocking().single();
        LoginReq req = new LoginReq();
        req.userName = phone;
        req.autoLogin = "1";
        req.loginPwd = SecurityUtils.getEncryptedText(context, password, EncryptionKeyProvider.getKey());
        InMessage<LoginResp> resp = ApiService.getService().login(new OutMessage<>(req)).toBlocking().single();
        // The phone is passed both as the user name and as the last argument.
        LoginUtils.save(context, phone, resp.model.loginTicket, phone);
        UserSession.cachePhone(context, phone);
        // The empty string fills the argument between the name and the phone.
        ActivityRouter.startSelfCheck(context, resp.model.loginTicket, resp.model.name, "", resp.model.phone);
        return resp.model;
    }
}
