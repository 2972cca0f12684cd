/*
 * Runs a login screen that needs three inputs together: a phone number, a password and an SMS
 * code. `initView` binds the views, `initListener` routes their clicks to `onViewClick`, and
 * `initData` applies the intent extras. Tapping the code button starts a 60-second countdown and
 * sends an OTP request. Logging in validates the inputs, then chains a session-key call into an
 * encrypted login call on an io thread. The result goes to static handler classes on the main
 * thread. On success the ticket and phone are stored, another flow is started, and the screen
 * closes or jumps to a class named in the intent.
 */
package com.zendalia.qhzc.ui.usercenter.login;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.SecLoginByMobileReq;
import qhzc.zendalia.com.model.SecLoginByMobileResp;
import app.util.LoadingDialog;
import app.util.StatusBarUtils;
import app.util.UserSession;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  安全验证登录
 *   安全验证
 *  验证密码
 *  验证短信验证码
 */
public class LoginSecurityActivity extends BaseActivity {
    private ImageView backIcon;
    private Button loginButton;
    private EditTextForma phoneInput;
    private EditText codeInput;
    private TextView getSmsButton,smsCodeLoginView,agreementText,smsLoginView;
    private EditText passwordInput;
    private TextView forgetPwdView;
    private ImageView agreementCheck;

    /**
     * Intent extra keys shared with the forgot-password and other login screens. They carry the
     * phone number to prefill and whether that number may be edited.
     */
    public final static String EXTRA_PHONE_NO = "PHOME_NO";
    public final static String EXTRA_CAN_EDIT_PHONE = "CAN_EDIT_PHONE";

    private String phoneNumber;
    /**
     * False when the screen was opened with the phone locked. In that case leaving the screen, by
     * the back icon or the back key, also opens `LoginPreActivity`.
     */
    private Boolean canEditPhone = true;

    /**
     * One timer instance lives as long as the activity: it runs for 60000 ms and ticks every 1000
     * ms, and each new code request restarts the same object.
     */
    private SmsCodeTimer smsTimer = new SmsCodeTimer(60000, 1000);
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_security;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    @Override
    protected void initView() {
        agreementText = findViewById(R.id.tv_register_agreement);
        backIcon = findViewById(R.id.iv_back);
        loginButton = findViewById(R.id.login_btn);
        phoneInput =  findViewById(R.id.phone_number);
        codeInput =  findViewById(R.id.et_register_code);
        getSmsButton = findViewById(R.id.tv_get_sms);
        smsCodeLoginView = findViewById(R.id.tv_smscode_login);
        smsLoginView = findViewById(R.id.tv_sms_login);
        passwordInput =findViewById(R.id.et_psw);
        forgetPwdView = findViewById(R.id.tv_forget_pwd);
        agreementCheck =  findViewById(R.id.iv_register_agreement);
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        getSmsButton.setOnClickListener(this);
        smsCodeLoginView.setOnClickListener(this);
        smsLoginView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra leaves this null. The other screens are passed this stored value, not
        // the text currently in the phone field.
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NO);
        canEditPhone = getIntent().getBooleanExtra(EXTRA_CAN_EDIT_PHONE, true);
        // With the phone locked, the field is made read-only and focus moves straight to the
        // password.
        if (!canEditPhone) {
            phoneInput.setEditeEnable(false);
            backIcon.setImageResource(R.drawable.pub_newback);
            passwordInput.requestFocus();
        }
        phoneInput.setText(phoneNumber);

        StringUtils.userServiceAndPrivacy(this,agreementText);
    }

    @SingleClick
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (!canEditPhone) {
                    startActivity(new Intent(activity, LoginPreActivity.class));
                }
                finish();
                break;
            case R.id.iv_register_agreement:
                // The agreement state is kept only as the view's selected flag, and `login()`
                // reads that flag.
                agreementCheck.setSelected(!agreementCheck.isSelected());
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                intent.putExtra(EXTRA_PHONE_NO,phoneNumber);
                intent.putExtra(EXTRA_CAN_EDIT_PHONE,false);
                startActivity(intent);
                break;
            case R.id.tv_get_sms:
                Statistics.INSTANCE.userCenterEvent(this, "register_code");
                // `getPhone` strips spaces first, so "138 0000 0000" is validated as
                // "13800000000".
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入手机号");
                } else if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入正确的手机号码格式");
                } else {
                    requestSmsCode();
                    // The "register_code" event is logged on every tap, but "login_getcode" is
                    // logged only once validation passes.
                    Statistics.INSTANCE.userCenterEvent(activity, "login_getcode");
                }
                break;
            case R.id.tv_smscode_login:
                Intent intent2 = new Intent(this, LoginUsePwdActivity.class);
                intent2.putExtra(EXTRA_PHONE_NO,phoneNumber);
                intent2.putExtra(EXTRA_CAN_EDIT_PHONE,false);
                // Forwards the post-login target class name, so the password screen can redirect
                // after its own login.
                intent2.putExtra("jump_activity_name",getIntent().getStringExtra("jump_activity_name"));
                startActivity(intent2);
                finish();
                break;

            case R.id.tv_sms_login:
                Intent intent3 = new Intent(this, LoginUseSmsCodeActivity.class);
                intent3.putExtra(EXTRA_CAN_EDIT_PHONE,false);
                intent3.putExtra(EXTRA_PHONE_NO,phoneNumber);
                startActivity(intent3);
                finish();
                break;
            default:break;
        }
    }

    /**
     * The annotation asks for `READ_PHONE_STATE` with `continueOnDenied` set.
     */
    @Permission(permissions = Manifest.permission.READ_PHONE_STATE, continueOnDenied = true)
    void login() {
        final String phone = getPhone();
        final String code = codeInput.getText().toString().trim();
        final String password = passwordInput.getText().toString().trim();
        // Checks run in a fixed order and only the first failure is toasted. For example, an empty
        // password hides a bad phone format until the password is filled in.
        if (phone.equals("")) {
            ToastUtils.makeToast(this, "手机号不能空");
        } else  if (password.equals("")) {
            ToastUtils.makeToast(this, "密码不能为空");
        }  else if (code.equals("")) {
            ToastUtils.makeToast(this, "验证码不能为空");
        }else if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.makeToast(this, "请输入正确的手机号码格式");
        } else if (!agreementCheck.isSelected()){
            ToastUtils.makeToast(this, "请阅读并勾选同意相关协议");
        }else {
            // The loading dialog stays up until `LoginSuccessHandler` or `LoginErrorHandler`
            // dismisses it.
            LoadingDialog.showLoading(this);

            // `loginPwd` is left unset here. The chain below first waits for the session-key
            // observable to emit. Then `LoginRequestMapper` writes the encrypted password into
            // this same request object and returns the login call. The work runs on io and the
            // result comes back on the main thread.
            final SecLoginByMobileReq req = new SecLoginByMobileReq();
            req.phone = phone;
            req.phoneCheckCode = code;
            req.umengDeviceId = Statistics.INSTANCE.getPushDeviceId(this);
            req.autoLogin = "1";

            // 先更新会话密钥，再加密密码发起登录
            subscriptions.add(AesKeyUpdateHandler.fetchSessionKey(this).flatMap(new LoginRequestMapper(this, req, password))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
                    .subscribe(new LoginSuccessHandler(this, req), new LoginErrorHandler(this)));

        }
    }
    /**
     * Trims the text and removes every space, so " 138 0000 0000 " becomes "13800000000".
     */
    public String getPhone(){
        return phoneInput.getText().toString().trim().replace(" ", "");
    }

    class SmsCodeTimer extends CountDownTimer {

        /**
         * Set on each tick and cleared in `onFinish`, so it is true from the first tick until the
         * countdown ends or is reset.
         */
        boolean ticking = false;

        public SmsCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ticking = true;
            getSmsButton.setEnabled(false);
            // Integer division drops the fraction: 45500 ms left shows "45秒后可重发".
            getSmsButton.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            ticking = false;
            getSmsButton.setEnabled(true);
            getSmsButton.setText("获取验证码");
        }
    }
    private void requestSmsCode() {
        // While a countdown is active a tap does nothing, so at most one code request goes out per
        // countdown.
        if(!smsTimer.ticking){
            smsTimer.start();
            YzmReq bean = new YzmReq();
            bean.otpType = "moblieMsgLogin";
            bean.phone = getPhone();
            // The OTP type string tells the server which kind of code to send. On success only the
            // last four digits from the response are shown.
            subscriptions.add(Network.getBNApi().sendSmsOtp(new OutMessage<>(bean))
                    .compose(SchedulerTransformer.<InMessage<YzmResp>>applySchedulers())
                    .subscribe(
                            new Action1<InMessage<YzmResp>>() {
                                @Override
                                public void call(InMessage<YzmResp> yzmRespInMessage) {

                                    YzmResp model = yzmRespInMessage.model;
                                    Toast.makeText(LoginSecurityActivity.this, model.last4MobileNo+"获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
                                }
                            },
                            new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {

                                    // `CountDownTimer.cancel` does not call `onFinish`, so
                                    // `onFinish` is called by hand to clear `ticking` and
                                    // re-enable the button right away.
                                    smsTimer.cancel();
                                    ToastUtils.makeToast( LoginSecurityActivity.this,throwable.getMessage());
                                    smsTimer.onFinish();
                                }
                            }
                    ));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching the button after destroy, and the loading
        // dialog is closed in case a login is still pending.
        smsTimer.cancel();
        LoadingDialog.dismissLoading();
    }


    @Override
    public void onBackPressed() {
        // `finish` is called again after the default back handling, and `LoginPreActivity` is
        // opened only when the phone was locked.
        super.onBackPressed();
        if (!canEditPhone) {
            startActivity(new Intent(activity, LoginPreActivity.class));
        }
        finish();
    }

    /**
     * A raw `Action1` keeps references to the activity and the request. `call` casts the emitted
     * value to the login response type produced by `LoginRequestMapper`.
     */
    static class LoginSuccessHandler implements Action1 {
        final LoginSecurityActivity activity;
        final SecLoginByMobileReq req;

        LoginSuccessHandler(LoginSecurityActivity activity, SecLoginByMobileReq req) {
            this.activity = activity;
            this.req = req;
        }

        @Override
        public void call(Object object) {
            onLoginSuccess((InMessage<SecLoginByMobileResp>) object);
        }

        public void onLoginSuccess(InMessage<SecLoginByMobileResp> message) {
            // Only response code "000000" takes the success path. Any other code shows the
            // server's `responseMsg` instead.
            if (message.responseCode.equals("000000")) {
                LoadingDialog.dismissLoading();
                ToastUtils.toast(this.activity.activity, "登录成功");
                // The phone number is passed twice, once in the second argument and once in the
                // last, alongside the login ticket from the response.
                LoginUtils.save(this.activity.activity, this.req.phone, message.model.loginTicket, this.req.phone);
                UserSession.cachePhone(this.activity.activity, this.req.phone);
                SecLoginByMobileResp resp = message.model;
                // Starts the self-check flow with the ticket, the name, an empty string and the
                // phone from the response. This happens before deciding whether to redirect.
                ActivityRouter.startSelfCheck(this.activity.activity,
                        resp.loginTicket, resp.name, "", resp.phone);
                // With no target class in the intent, the screen returns `RESULT_OK` to its
                // caller. Otherwise the named class is loaded by reflection and started in place
                // of this screen.
                if (TextUtils.isEmpty(this.activity.getIntent().getStringExtra("jump_activity_name"))) {
                    this.activity.setResult(RESULT_OK);
                    this.activity.finish();
                }else{

                    try {
                        Class clazz = Class.forName(this.activity.getIntent().
                                getStringExtra("jump_activity_name"));
                        this.activity.startActivity(new Intent(this.activity.activity,clazz));
                        this.activity.finish();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                        this.activity.setResult(RESULT_OK);
                        this.activity.finish();
                    }

                }


                // These broadcasts are still sent after `finish()`, because `finish` only
                // schedules the close and the method keeps running.
                RxBus.getInstance().send("need_updata", "刷新MeFragment");
                RxBus.getInstance().send("check_debt", "检查欠款和待处理信息");
            } else {
                // The dialog is dismissed here too, so a rejected login leaves the inputs usable
                // for another try.
                LoadingDialog.dismissLoading();
                Toast.makeText(this.activity.activity, message.responseMsg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Receives failures from either the session-key step or the login call, since both sit in one
     * chain.
     */
    static class LoginErrorHandler implements Action1 {
        final LoginSecurityActivity activity;

        LoginErrorHandler(LoginSecurityActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Object object) {
            onLoginError((Throwable) object);
        }

        public void onLoginError(Throwable throwable) {
            String msg = throwable.getMessage();
            // Falls back to "登录失败" when the throwable carries no message, so the toast is never
            // empty.
            if (msg == null)
                msg = "登录失败";
            ToastUtils.makeToast(this.activity.activity, msg);
            // `onDestroy` already dismisses the dialog, so dismissal here is skipped once the
            // activity is destroyed.
            if (!this.activity.activity.isDestroyed())
                LoadingDialog.dismissLoading();
        }
    }

    /**
     * `Func1` for `flatMap`: it ignores the session-key response content and returns the login
     * observable. The login request is therefore only made after the key step emits.
     */
    static class LoginRequestMapper
      implements Func1
    {
      final LoginSecurityActivity activity;
      final SecLoginByMobileReq req;
      final String password;

      LoginRequestMapper(LoginSecurityActivity activity, SecLoginByMobileReq req, String password)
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
       * Encrypts the raw password with a freshly generated timestamp and stores it on the shared
       * request, then wraps the request in an `OutMessage` for the secure login API.
       */
      public Observable<InMessage<SecLoginByMobileResp>> buildLoginRequest(InMessage<UpdateSessionResp> message)
      {
        // 加密登录密码后发起登录请求
        this.req.loginPwd = SecurityUtils.getEncryptedText(this.activity.activity, this.password,  NetworkErrors.generateTimestamp());

        // A raw `OutMessage` is used here, unlike the typed one in `requestSmsCode`.
        OutMessage outMessage = new OutMessage(this.req);
        return Network.getBNApi().secLoginByMobile(outMessage);
      }
    }
}
