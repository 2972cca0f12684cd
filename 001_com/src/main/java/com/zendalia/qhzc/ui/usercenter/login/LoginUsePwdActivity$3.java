package com.zendalia.qhzc.ui.usercenter.login;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.utils.SecurityUtils;

import rx.Observable;
import rx.functions.Func1;

/**
 * Runs only after the session key fetch emits. Its result is not read; it only orders encryption
 * after the key refresh.
 */
class LoginUsePwdActivity$3 implements Func1 {
    final LoginUsePwdActivity val$activity;
    final LoginReq val$req;
    final String val$password;

    LoginUsePwdActivity$3(LoginUsePwdActivity activity, LoginReq req, String password) {
        val$activity = activity;
        val$req = req;
        val$password = password;
    }

    @Override
    public Object call(Object value) {
        return loginRequest((InMessage)value);
    }

    public Observable<InMessage<LoginResp>> loginRequest(InMessage<UpdateSessionResp> successDTO) {
        // Encrypted here, not in login(), so each attempt is encrypted after the key refresh and
        // gets a fresh timestamp.
        val$req.loginPwd = SecurityUtils.getEncryptedText(val$activity, val$password, NetworkErrors.generateTimestamp());
        OutMessage outMessage = new OutMessage(val$req);
        return Network.getApi().login(outMessage);
    }
}
