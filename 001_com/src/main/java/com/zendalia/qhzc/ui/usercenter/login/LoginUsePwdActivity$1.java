package com.zendalia.qhzc.ui.usercenter.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;

import app.util.LoadingDialog;
import app.util.UserSession;

import rx.functions.Action1;

/**
 * Success handler for the login request, called on the main thread.
 */
class LoginUsePwdActivity$1 implements Action1 {
    final LoginUsePwdActivity val$activity;
    final LoginReq val$req;
    final String val$phone;

    LoginUsePwdActivity$1(LoginUsePwdActivity activity, LoginReq req, String phone) {
        val$activity = activity;
        val$req = req;
        val$phone = phone;
    }

    @Override
    public void call(Object value) {
        handleLoginResult((InMessage)value);
    }

    public void handleLoginResult(InMessage<LoginResp> inMessage) {
        // Only "000000" counts as success; any other code just shows the server's responseMsg.
        if (inMessage.responseCode.equals("000000")) {
            LoadingDialog.dismissLoading();
            ToastUtils.toast(this.val$activity, "登录成功");
            LoginUtils.save(this.val$activity, this.val$req.userName, inMessage.model.loginTicket, this.val$phone);
            UserSession.cachePhone(this.val$activity, this.val$phone);
            LoginResp resultModel = inMessage.model;
            ActivityRouter.startSelfCheck(this.val$activity.activity, resultModel.loginTicket, resultModel.name, "", resultModel.phone);
            // Without a jump_activity_name extra the caller gets result -1 (RESULT_OK). Otherwise
            // that class is started by name, and an unknown name falls back to result -1.
            if (TextUtils.isEmpty(this.val$activity.getIntent().getStringExtra("jump_activity_name"))) {
                this.val$activity.setResult(-1);
                this.val$activity.finish();
            } else {
                try {
                    Class c = Class.forName(this.val$activity.getIntent().getStringExtra("jump_activity_name"));
                    Intent loginSuccess = new Intent(this.val$activity.activity, c);
                    this.val$activity.startActivity(loginSuccess);
                    this.val$activity.finish();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    this.val$activity.setResult(-1);
                    this.val$activity.finish();
                }
            }

            // Sent after finish() has been called, on every success path.
            RxBus.getInstance().send("need_updata", "刷新MeFragment");
            RxBus.getInstance().send("check_debt", "检查欠款和待处理信息");
        } else {
            LoadingDialog.dismissLoading();
            Toast.makeText(this.val$activity, inMessage.responseMsg, Toast.LENGTH_SHORT).show();
        }

    }
}
