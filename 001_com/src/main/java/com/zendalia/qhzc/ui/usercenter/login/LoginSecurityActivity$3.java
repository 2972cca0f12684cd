package com.zendalia.qhzc.ui.usercenter.login;

import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.utils.SecurityUtils;

import qhzc.zendalia.com.model.SecLoginByMobileReq;
import qhzc.zendalia.com.model.SecLoginByMobileResp;

import rx.Observable;
import rx.functions.Func1;

/**
 * Runs only after fetchSessionKey emits. A failed key fetch skips the login and goes to the error
 * handler.
 */
class LoginSecurityActivity$3
  implements Func1
{
  final LoginSecurityActivity activity;
  final SecLoginByMobileReq req;
  final String password;

  LoginSecurityActivity$3(LoginSecurityActivity activity, SecLoginByMobileReq req, String password)
  {
    this.activity = activity;
    this.req = req;
    this.password = password;
  }

  @Override
  public Object call(Object object)
  {
    return buildLoginRequest((InMessage<UpdateSessionResp>)object);
  }

  /**
   * Encrypts with a fresh timestamp on each call and writes only the encrypted form onto the
   * shared req before sending it.
   */
  public Observable<InMessage<SecLoginByMobileResp>> buildLoginRequest(InMessage<UpdateSessionResp> message)
  {
    // 加密登录密码后发起登录请求
    this.req.loginPwd = SecurityUtils.getEncryptedText(this.activity.activity, this.password,  NetworkErrors.generateTimestamp());

    OutMessage outMessage = new OutMessage(this.req);
    return Network.getBNApi().secLoginByMobile(outMessage);
  }
}
