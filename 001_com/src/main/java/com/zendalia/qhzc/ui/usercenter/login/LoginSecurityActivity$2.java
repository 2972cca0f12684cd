package com.zendalia.qhzc.ui.usercenter.login;

import com.zendalia.qhzc.utils.ToastUtils;

import app.util.LoadingDialog;

import rx.functions.Action1;

class LoginSecurityActivity$2 implements Action1 {
	final LoginSecurityActivity activity;

	LoginSecurityActivity$2(LoginSecurityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void call(Object object) {
		onLoginError((Throwable) object);
	}

	public void onLoginError(Throwable throwable) {
		String str = throwable.getMessage();
		// Uses a fixed message when the throwable has none.
		if (str == null)
			str = "登录失败";
		ToastUtils.makeToast(this.activity.activity, str);
		// Skipped after destroy, since onDestroy already closed the dialog.
		if (!this.activity.activity.isDestroyed())
			LoadingDialog.dismissLoading();
	}
}
