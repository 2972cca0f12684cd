/*
 * Password login screen: it checks the phone number, password and agreement tick, fetches a fresh
 * session key, then encrypts the password and sends the login request on an IO thread. Results
 * come back on the main thread. LoginSuccessHandler stores the login, starts the self-check flow
 * and broadcasts refresh events, then either returns RESULT_OK or opens the activity named in the
 * "jump_activity_name" extra. LoginErrorHandler reports failures. The phone number and the edit
 * flag come from the launching intent and are passed on to the sibling login screens.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;

import java.util.HashMap;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.NetworkUtils;
import app.util.StatusBarUtils;
import app.util.UserSession;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;

public class LoginUsePwdActivity extends BaseActivity {
    private ImageView backView;
    private Button loginButton;
    private EditTextForma phoneEdit;
    private EditText passwordEdit;
    private TextView forgetPwdView;
    private TextView smsLoginView;
    private TextView agreementView;
    private ImageView agreementCheckBox;

    /**
     * Intent extra keys shared with the other login screens; callers should use these constants
     * rather than repeating the literal values.
     */
    public static final String EXTRA_PHONE_NO = "PHOME_NO";
    public static final String EXTRA_CAN_EDIT_PHONE = "CAN_EDIT_PHONE";
    private String phoneNo;
    /**
     * Overwritten in initData from the intent; when false, the phone field is locked and both back
     * paths lead to the SMS-code login screen.
     */
    private Boolean canEditPhone=true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_use_pwd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    @Override
    protected void initView() {
        agreementView = findViewById(R.id.tv_register_agreement);
        backView = findViewById(R.id.iv_back);
        loginButton = findViewById(R.id.login_btn);
        phoneEdit =  findViewById(R.id.phone_number);
        passwordEdit =  findViewById(R.id.et_register_code);
        forgetPwdView =  findViewById(R.id.tv_forget_pwd);
        smsLoginView =  findViewById(R.id.tv_smscode_login);
        agreementCheckBox =  findViewById(R.id.iv_register_agreement);
        // This view gets its click listener here rather than in initListener; its clicks still
        // arrive in onViewClick.
        findViewById(R.id.tv_security_login).setOnClickListener(this);
    }

    @Override
    protected void initListener() {
        backView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        smsLoginView.setOnClickListener(this);
        agreementCheckBox.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phoneNo=getIntent().getStringExtra(EXTRA_PHONE_NO);
        // The default of true keeps the phone field editable when the launcher sends no flag.
        canEditPhone=getIntent().getBooleanExtra(EXTRA_CAN_EDIT_PHONE,true);
        // A locked phone means the number was already chosen, so editing is disabled and focus
        // goes straight to the password.
        if(!canEditPhone){
            phoneEdit.setEditeEnable(false);
            backView.setImageResource(R.drawable.pub_newback);
            passwordEdit.requestFocus();
        }
        phoneEdit.setText(phoneNo);
        StringUtils.userServiceAndPrivacy(this,agreementView);
    }

    @Override
    @SingleClick
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Same routing as onBackPressed, so the back icon and the system back key behave
                // alike.
                if(!canEditPhone){
                    Intent intent=new Intent(activity, LoginUseSmsCodeActivity.class);
                    intent.putExtra(EXTRA_PHONE_NO,phoneNo);
                    intent.putExtra(EXTRA_CAN_EDIT_PHONE,false);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.tv_forget_pwd:
                Intent intent1 = new Intent(this, ForgetPwdActivity.class);
                intent1.putExtra(EXTRA_PHONE_NO, phoneNo);
                intent1.putExtra(EXTRA_CAN_EDIT_PHONE, false);
                startActivity(intent1);
                break;
            case R.id.tv_smscode_login:
                Intent intent2 = new Intent(this, LoginUseSmsCodeActivity.class);
                intent2.putExtra(EXTRA_CAN_EDIT_PHONE, false);
                intent2.putExtra(EXTRA_PHONE_NO, phoneNo);
                startActivity(intent2);
                finish();
                break;
            case R.id.iv_register_agreement:
                // The selected state of this image is the agreement flag that login() checks
                // before sending anything.
                agreementCheckBox.setSelected(!agreementCheckBox.isSelected());
                break;
            case R.id.tv_security_login:
                Intent securityLogin=new Intent(activity, LoginSecurityActivity.class);
                securityLogin.putExtra(EXTRA_PHONE_NO,phoneNo);
                securityLogin.putExtra(EXTRA_CAN_EDIT_PHONE, false);
                // Passes the post-login destination on, so the security login screen can route the
                // same way after success.
                securityLogin.putExtra("jump_activity_name", getIntent().getStringExtra("jump_activity_name"));
                startActivity(securityLogin);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loading dialog if the activity is destroyed while a login request is still
        // pending.
        LoadingDialog.dismissLoading();
    }

    public String getPhone() {
        // Removes every space, not only the outer ones; for example " 138 0013 8000 " becomes
        // "13800138000".
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    /**
     * The annotation requests READ_PHONE_STATE with continueOnDenied set to true.
     */
    @Permission(permissions = Manifest.permission.READ_PHONE_STATE, continueOnDenied = true)
    void login() {
        String phone = getPhone();
        String password = passwordEdit.getText().toString();
        // Checks run in order and only the first failure shows a toast. The password is not
        // trimmed, so a password of only spaces passes the empty check.
        if (phone.equals("")) {
            ToastUtils.makeToast(LoginUsePwdActivity.this, "手机号不能空");
        }else if (password.equals("")){
            ToastUtils.makeToast(this, "密码不能为空");
        }else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.makeToast(this, "请输入正确的手机号码格式");
        }else if(!agreementCheckBox.isSelected()) {
            ToastUtils.makeToast(this, "请阅读并勾选同意相关协议");
        }else {
            // The dialog stays up until one of the handlers or onDestroy dismisses it.
            LoadingDialog.showLoading(this);
            final LoginReq req = new LoginReq();
            req.userName = phone;
            // The same req object is later completed by LoginRequestMapper, which adds the
            // encrypted password.
            req.umengDeviceId = Statistics.INSTANCE.getPushDeviceId(this);
            req.autoLogin = "1";
            // The password is encrypted only after the session key has been refreshed
            subscriptions.add(AesKeyUpdateHandler.fetchSessionKey(this)
                    .flatMap(new LoginRequestMapper(this, req, password))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new LoginSuccessHandler(this, req, phone), new LoginErrorHandler(this)));
            // The event is recorded as soon as the request starts, so it counts attempts rather
            // than successful logins.
            HashMap<String, String> loginCounter = new HashMap<>(1);
            loginCounter.put("type", "密码登录");
            Statistics.INSTANCE.userCenterEvent(activity, "login", loginCounter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(!canEditPhone){
            Intent intent=new Intent(activity, LoginUseSmsCodeActivity.class);
            intent.putExtra(EXTRA_PHONE_NO,phoneNo);
            intent.putExtra(EXTRA_CAN_EDIT_PHONE,false);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Uses a raw Action1, so call() casts its argument to InMessage; it runs on the main thread
     * because of observeOn.
     */
    static class LoginSuccessHandler implements Action1 {
        final LoginUsePwdActivity activity;
        final LoginReq req;
        final String phone;

        LoginSuccessHandler(LoginUsePwdActivity activity, LoginReq req, String phone) {
            this.activity = activity;
            this.req = req;
            this.phone = phone;
        }

        @Override
        public void call(Object value) {
            handleLoginResult((InMessage)value);
        }

        public void handleLoginResult(InMessage<LoginResp> inMessage) {
            // Only the code "000000" takes the success path; any other code shows the server's
            // responseMsg and leaves the user on this screen.
            if (inMessage.responseCode.equals("000000")) {
                LoadingDialog.dismissLoading();
                ToastUtils.toast(this.activity, "登录成功");
                // Saves the login ticket together with the phone number, using req.userName, which
                // is the same cleaned phone.
                LoginUtils.save(this.activity, this.req.userName, inMessage.model.loginTicket, this.phone);
                UserSession.cachePhone(this.activity, this.phone);
                LoginResp resultModel = inMessage.model;
                ActivityRouter.startSelfCheck(this.activity.activity, resultModel.loginTicket, resultModel.name, "", resultModel.phone);
                // With no jump target, the caller receives RESULT_OK. Otherwise the class named in
                // the extra is loaded by name and started. If that class cannot be found, the code
                // falls back to RESULT_OK and finish.
                if (TextUtils.isEmpty(this.activity.getIntent().getStringExtra("jump_activity_name"))) {
                    this.activity.setResult(RESULT_OK);
                    this.activity.finish();
                } else {
                    try {
                        Class c = Class.forName(this.activity.getIntent().getStringExtra("jump_activity_name"));
                        Intent loginSuccess = new Intent(this.activity.activity, c);
                        this.activity.startActivity(loginSuccess);
                        this.activity.finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        this.activity.setResult(RESULT_OK);
                        this.activity.finish();
                    }
                }

                // Both bus events are sent after either routing branch, so listeners refresh
                // whether or not a jump target was used.
                RxBus.getInstance().send("need_updata", "刷新MeFragment");
                RxBus.getInstance().send("check_debt", "检查欠款和待处理信息");
            } else {
                LoadingDialog.dismissLoading();
                Toast.makeText(this.activity, inMessage.responseMsg, Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Receives any error from the session-key fetch or the login call; like the success handler,
     * it casts a raw Action1 argument.
     */
    static class LoginErrorHandler implements Action1 {
        final LoginUsePwdActivity activity;

        LoginErrorHandler(LoginUsePwdActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object value) {
            handleLoginError((Throwable)value);
        }

        public void handleLoginError(Throwable throwable) {
            // Skips the dismiss on a destroyed activity, because onDestroy has already dismissed
            // the dialog.
            if(!activity.isDestroyed()) {
                LoadingDialog.dismissLoading();
            }

            // Connectivity is checked when the error arrives, and the throwable type is not
            // inspected. An offline device gets a network message; otherwise the throwable's
            // message is shown, or a default login-failed text when it is null.
            if(!NetworkUtils.isConnected(activity.activity)) {
                ToastUtils.makeToast(activity, "未连接到互联网,请检查网络。");
            } else {
                String msg = throwable.getMessage();
                if(msg == null) {
                    msg = "登录失败";
                }

                ToastUtils.makeToast(activity, msg);
            }
        }
    }

    /**
     * Used in flatMap, so it runs only after fetchSessionKey has emitted. It ignores the session
     * response itself and fills in the shared LoginReq before sending it.
     */
    static class LoginRequestMapper implements Func1 {
        final LoginUsePwdActivity activity;
        final LoginReq req;
        final String password;

        LoginRequestMapper(LoginUsePwdActivity activity, LoginReq req, String password) {
            this.activity = activity;
            this.req = req;
            this.password = password;
        }

        @Override
        public Object call(Object value) {
            return loginRequest((InMessage)value);
        }

        public Observable<InMessage<LoginResp>> loginRequest(InMessage<UpdateSessionResp> successDTO) {
            // The timestamp is generated on every call, so each attempt encrypts the password with
            // a fresh value after the key refresh.
            req.loginPwd = SecurityUtils.getEncryptedText(activity, password, NetworkErrors.generateTimestamp());
            OutMessage outMessage = new OutMessage(req);
            // The returned Observable replaces the session-key stream; its single result goes to
            // LoginSuccessHandler and its errors go to LoginErrorHandler.
            return Network.getApi().login(outMessage);
        }
    }
}
