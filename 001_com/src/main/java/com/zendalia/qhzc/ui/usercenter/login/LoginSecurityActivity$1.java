package com.zendalia.qhzc.ui.usercenter.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.SecLoginByMobileReq;
import qhzc.zendalia.com.model.SecLoginByMobileResp;
import app.util.LoadingDialog;
import app.util.UserSession;

import rx.functions.Action1;

/**
 * Success handler for the login chain, delivered on the main thread.
 */
class LoginSecurityActivity$1 implements Action1 {
	final LoginSecurityActivity activity;
	final SecLoginByMobileReq req;

	LoginSecurityActivity$1(LoginSecurityActivity activity, SecLoginByMobileReq req) {
		this.activity = activity;
		this.req = req;
	}

	@Override
	public void call(Object object) {
		onLoginSuccess((InMessage<SecLoginByMobileResp>) object);
	}

	public void onLoginSuccess(InMessage<SecLoginByMobileResp> message) {
		// Only "000000" counts as success. Any other code shows the server's responseMsg.
		if (message.responseCode.equals("000000")) {
			LoadingDialog.dismissLoading();
			ToastUtils.toast(this.activity.activity, "登录成功");
			LoginUtils.save(this.activity.activity, this.req.phone, message.model.loginTicket, this.req.phone);
			UserSession.cachePhone(this.activity.activity, this.req.phone);
			SecLoginByMobileResp resp = (SecLoginByMobileResp) message.model;
			ActivityRouter.startSelfCheck(this.activity.activity,
					resp.loginTicket, resp.name, "", resp.phone);
			// With no target, the caller gets RESULT_OK (-1). Otherwise the named class is
			// started, falling back to RESULT_OK if it cannot be loaded.
			if (TextUtils.isEmpty(this.activity.getIntent().getStringExtra("jump_activity_name"))) {
				this.activity.setResult(-1);
				this.activity.finish();
			}else{

				try {
					Class clazz = Class.forName(this.activity.getIntent().
							getStringExtra("jump_activity_name"));
					this.activity.startActivity(new Intent(this.activity.activity,clazz));
					this.activity.finish();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					this.activity.setResult(-1);
					this.activity.finish();
				}

			}


			// finish() does not stop this method, so both events are still sent on every success
			// path.
			RxBus.getInstance().send("need_updata", "刷新MeFragment");
			RxBus.getInstance().send("check_debt", "检查欠款和待处理信息");
		} else {
			LoadingDialog.dismissLoading();
			Toast.makeText(this.activity.activity, message.responseMsg, 0).show();
		}
	}
}
