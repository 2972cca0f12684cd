/*
 * Logs a user in with a phone number and an SMS code. initData reads the phone and editability
 * extras, and onViewClick dispatches every tap. The tv_forget_pwd text requests a code through
 * requestSmsCode, which starts the shared SmsCountDownTimer that disables that same text until the
 * countdown ends. The login button validates the form and sends loginByMobile, handling the result
 * on the main thread in onLoginSuccess or onLoginError. On success the ticket is saved, a
 * self-check starts, and then either RESULT_OK is returned or the class named by the
 * jump_activity_name extra is opened.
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

import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginByMobileReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;

import java.util.HashMap;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.StatusBarUtils;
import app.util.UserSession;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LoginUseSmsCodeActivity extends BaseActivity {
    /**
     * Intent extra keys read in initData and forwarded by the switch cases to the other login
     * screens, so each receiving screen gets the same phone and a locked phone field.
     */
    public static final String EXTRA_PHONE_NO = "PHOME_NO";
    public static final String EXTRA_CAN_EDIT_PHONE = "CAN_EDIT_PHONE";

    private ImageView backIcon;

    private Button loginButton;

    private EditTextForma phoneInput;

    private EditText codeInput;

    private TextView forgetPwdText;

    private TextView smsCodeLoginText;

    private TextView securityLoginText;

    private ImageView agreementCheck;

    private TextView agreementText;

    private String phoneNo;
    /**
     * Stays true unless the launching intent passes false. False disables phone editing and makes
     * both back paths open LoginPreActivity before finishing.
     */
    private Boolean canEditPhone = true;

    /**
     * One 60000 ms window with 1000 ms ticks. This single instance is reused for every request,
     * and its counting flag blocks a new code request while a countdown runs.
     */
    private SmsCountDownTimer countDownTimer = new SmsCountDownTimer(60000, 1000);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_sms_code;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    @Override
    protected void initView() {
        agreementText = (TextView) findViewById(R.id.tv_register_agreement);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        loginButton = (Button) findViewById(R.id.login_btn);
        phoneInput = (EditTextForma) findViewById(R.id.phone_number);
        codeInput = (EditText) findViewById(R.id.et_register_code);
        forgetPwdText = (TextView) findViewById(R.id.tv_forget_pwd);
        smsCodeLoginText = (TextView) findViewById(R.id.tv_smscode_login);
        securityLoginText = (TextView) findViewById(R.id.tv_security_login);
        agreementCheck = (ImageView) findViewById(R.id.iv_register_agreement);
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        smsCodeLoginText.setOnClickListener(this);
        securityLoginText.setOnClickListener(this);
        agreementCheck.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        phoneNo = getIntent().getStringExtra(EXTRA_PHONE_NO);
        canEditPhone = getIntent().getBooleanExtra(EXTRA_CAN_EDIT_PHONE, true);
        // With a locked phone the cursor goes straight to the code field, because the number is
        // already filled in.
        if (!canEditPhone) {
            phoneInput.setEditeEnable(false);
            backIcon.setImageResource(R.drawable.pub_newback);
            codeInput.requestFocus();
        }
        phoneInput.setText(phoneNo);
        StringUtils.userServiceAndPrivacy(this,agreementText);
    }

    @Override
    @SingleClick
    protected void onViewClick(View v) {
        // Only the six views given this listener in initListener can arrive here. Any other id
        // falls through to default and does nothing.
        switch (v.getId()) {

            case R.id.iv_back:
                if (!canEditPhone) {
                    startActivity(new Intent(activity, LoginPreActivity.class));
                }
                finish();
                break;

            case R.id.login_btn:
                login();
                break;

            case R.id.tv_forget_pwd:
                Statistics.INSTANCE.userCenterEvent(this, "register_code");
                // The tv_forget_pwd text acts as the get-code control. The phone is checked first
                // for empty and then for format, and a request goes out only when both checks
                // pass, so the second statistics event counts only sent requests.
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入手机号");
                    return;
                } else if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入正确的手机号码格式");
                    return;
                }
                requestSmsCode();
                Statistics.INSTANCE.userCenterEvent(activity, "login_getcode");

                break;

            // Both switch cases pass phoneNo from the launching intent rather than the edited
            // field, and force the next screen's phone to be locked. jump_activity_name is passed
            // along so the post-login destination survives the switch, and this screen then
            // finishes.
            case R.id.tv_security_login:
                Intent intent = new Intent(activity, LoginSecurityActivity.class);
                intent.putExtra(EXTRA_PHONE_NO, phoneNo);
                intent.putExtra(EXTRA_CAN_EDIT_PHONE, false);
                intent.putExtra("jump_activity_name", getIntent().getStringExtra("jump_activity_name"));
                startActivity(intent);
                finish();
                break;

            case R.id.tv_smscode_login:
                Intent passwordIntent = new Intent(this, LoginUsePwdActivity.class);
                passwordIntent.putExtra(EXTRA_PHONE_NO, phoneNo);
                passwordIntent.putExtra(EXTRA_CAN_EDIT_PHONE, false);
                passwordIntent.putExtra("jump_activity_name", getIntent().getStringExtra("jump_activity_name"));
                startActivity(passwordIntent);
                finish();
                break;

            case R.id.iv_register_agreement:
                // The image's selected state is the only record of agreement consent. login reads
                // it and refuses to proceed while it is unselected.
                agreementCheck.setSelected(!agreementCheck.isSelected());
                break;
            default:
                break;
        }
    }

    @Permission(permissions = Manifest.permission.READ_PHONE_STATE, continueOnDenied = true)
    void login() {
        // Checks run in order: empty phone, empty code, phone format, agreement. The first failure
        // shows its toast and returns before the loading dialog appears, so nothing needs
        // dismissing.
        String phone = getPhone();
        String code = codeInput.getText().toString().trim();
        if (phone.equals("")) {
            ToastUtils.makeToast(this, "手机号不能空");
            return;
        }
        if (code.equals("")) {
            ToastUtils.makeToast(this, "验证码不能为空");
            return;
        }
        if (!PhoneUtils.isPhoneNumber(phone)) {
            ToastUtils.makeToast(this, "请输入正确的手机号码格式");
            return;
        }
        if (!agreementCheck.isSelected()) {
            ToastUtils.makeToast(this, "请阅读并勾选同意相关协议");
            return;
        }

        LoadingDialog.showLoading(this);
        final LoginByMobileReq req = new LoginByMobileReq();
        req.phone = phone;
        req.code = code;
        req.umengDeviceId = Statistics.INSTANCE.getPushDeviceId(this);
        req.autoLogin = "1";

        // The request subscribes on io and results arrive on the main thread, so both handlers can
        // touch views safely from a threading standpoint. The Subscription is kept in the shared
        // subscriptions collection.
        subscriptions.add(Network.getBNApi().loginByMobile(new OutMessage<>(req)).subscribeOn(
                Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io())
                .subscribe(
                        t -> onLoginSuccess(req, phone, t),
                        e -> onLoginError(e)
                ));

        // This event is logged as soon as the request is sent, before any result arrives, so it
        // counts attempts rather than successful logins.
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "验证码登录");
        Statistics.INSTANCE.userCenterEvent(activity, "login", map);

    }

    private void onLoginSuccess(LoginByMobileReq req, String phone, InMessage<LoginResp> t) {
        ToastUtils.makeToast(this, "登录成功");
        // The response ticket and the phone are persisted before navigation. req.phone and phone
        // hold the same value here, because req.phone was set from phone.
        LoginUtils.save(this, req.phone, t.model.loginTicket, phone);
        UserSession.cachePhone(this, req.phone);
        LoadingDialog.dismissLoading();
        LoginResp model = t.model;
        ActivityRouter.startSelfCheck(activity, model.loginTicket, model.name, "", model.phone);
        // With no jump_activity_name extra, the caller receives RESULT_OK. Otherwise the extra is
        // treated as a fully qualified class name and launched. If no class has that name, the
        // code falls back to RESULT_OK.
        if (TextUtils.isEmpty(getIntent().getStringExtra("jump_activity_name"))) {
            setResult(RESULT_OK);
            finish();
        } else {
            try {
                Class activityClass = Class.forName(getIntent().getStringExtra("jump_activity_name"));
                Intent intent = new Intent(activity, activityClass);
                startActivity(intent);
                finish();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                setResult(RESULT_OK);
                finish();
            }

        }
        // The update event is posted on every success path, after finish has already been
        // requested.
        RxBus.getInstance().send("need_updata", "hello RxBus!");
    }

    private void onLoginError(Throwable e) {
        String message = e.getMessage();
        // A null exception message becomes the generic login-failure text.
        ToastUtils.makeToast(this, "" + (message == null ? "登录失败" : message));
        // Dismissal is skipped once the activity is destroyed, because onDestroy has already
        // dismissed the dialog.
        if (!isDestroyed()) {
            LoadingDialog.dismissLoading();
        }
    }

    private void requestSmsCode() {
        // Taps are ignored while a countdown runs. The timer starts before the request is sent, so
        // the control is already locked while the request is in flight.
        if (countDownTimer.counting) {
            return;
        }
        countDownTimer.start();
        YzmReq req = new YzmReq();
        req.otpType = "moblieMsgLogin";
        req.phone = getPhone();
        subscriptions.add(Network.getBNApi().sendSmsOtp(new OutMessage<>(req)).compose(SchedulerTransformer.applySchedulers()).subscribe(
                new Action1() {
                    @Override
                    public void call(Object o) {
                        onCodeSent((InMessage<YzmResp>) o);
                    }

                    public void onCodeSent(InMessage<YzmResp> resp) {
                        // The toast shows last4MobileNo from the response, followed by a
                        // waiting-for-SMS message.
                        Toast.makeText(LoginUseSmsCodeActivity.this, resp.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
                    }
                }
                , new Action1() {
                    @Override
                    public void call(Object o) {
                        onCodeError((Throwable) o);
                    }

                    public void onCodeError(Throwable e) {
                        // CountDownTimer.cancel stops the ticks without calling onFinish. onFinish
                        // is therefore invoked by hand to clear counting and restore the control's
                        // text and enabled state, which lets the user retry at once.
                        countDownTimer.cancel();
                        ToastUtils.makeToast(LoginUseSmsCodeActivity.this, e.getMessage());

                        countDownTimer.onFinish();
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the views of a destroyed activity.
        countDownTimer.cancel();
        LoadingDialog.dismissLoading();
    }

    public String getPhone() {
        // The value is trimmed and every space is removed, since the input may show the number in
        // groups. For example, "123 4567 8901" becomes "12345678901".
        return phoneInput.getText().toString().trim().replace(" ", "");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!canEditPhone) {
            startActivity(new Intent(activity, LoginPreActivity.class));
        }
        finish();
    }

    // Counts down the resend delay shown on the get-code button.
    class SmsCountDownTimer extends CountDownTimer {

        /**
         * Becomes true only at the first tick, not when start is called.
         */
        boolean counting = false;

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            counting = true;
            forgetPwdText.setEnabled(false);
            // Shows the whole seconds left. For example, 45300 ms shows 45.
            forgetPwdText.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            counting = false;
            forgetPwdText.setEnabled(true);
            forgetPwdText.setText("获取验证码");
        }
    }


}
