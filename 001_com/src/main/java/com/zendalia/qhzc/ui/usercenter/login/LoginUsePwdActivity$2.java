package com.zendalia.qhzc.ui.usercenter.login;

import android.content.Context;

import com.zendalia.qhzc.utils.ToastUtils;

import app.util.LoadingDialog;
import app.util.NetworkUtils;

import rx.functions.Action1;

/**
 * Error handler for the key fetch or the login request.
 */
class LoginUsePwdActivity$2 implements Action1 {
    final LoginUsePwdActivity val$activity;

    LoginUsePwdActivity$2(LoginUsePwdActivity activity) {
        val$activity = activity;
    }

    @Override
    public void call(Object value) {
        handleLoginError((Throwable)value);
    }

    public void handleLoginError(Throwable throwable) {
        // The loading dialog is dismissed only while the activity is still alive.
        if(!val$activity.isDestroyed()) {
            LoadingDialog.dismissLoading();
        }

        // Checked first so an offline failure shows a network hint instead of the exception text.
        if(!NetworkUtils.isConnected((Context) val$activity.activity)) {
            ToastUtils.makeToast(val$activity, "未连接到互联网,请检查网络。");
        } else {
            String msg = throwable.getMessage();
            if(msg == null) {
                msg = "登录失败";
            }

            ToastUtils.makeToast(val$activity, msg);
        }
    }
}
