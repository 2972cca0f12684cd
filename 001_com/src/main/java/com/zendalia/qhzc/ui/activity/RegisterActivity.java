/*
 * Runs sign-up by phone number, SMS code and password, then hands off to a success screen. Tapping
 * the code button validates the phone, starts a 60-second countdown that locks the button, and
 * requests a registration code; a failed request resets the button at once. Tapping register
 * validates the form, then refreshes the session, encrypts the password and posts the registration
 * off the main thread. On success the returned user number is cached, and the success screen
 * receives the phone and password; on error a toast shows the message.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.gallelia.fszl.helper.CacheHelper;
import cn.com.gallelia.fszl.helper.FszlCallback;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RegistUserReq;
import com.zendalia.qhzc.model.RegistUserResp;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.PasswordEditText;

import app.umeng.Statistics;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 注册
 */

public class RegisterActivity extends BaseActivity {

    private EditTextForma phoneInput;
    private EditText codeInput;
    private PasswordEditText passwordInput;
    private Button registerButton;
    private CheckBox agreementCheckBox;

    private TextView getCodeText;
    private TextView loginText;
    private TextView agreementText;
    private ImageView backButton;
    /**
     * 60000 ms with 1000 ms steps gives a label counting down from about 60 to 1 second before the
     * button is enabled again.
     */
    private RegisterCountDownTimer countDownTimer = new RegisterCountDownTimer(60000, 1000);

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // Cancelling before super stops pending ticks from updating the code button once the
        // activity is gone.
        countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void initListener() {
        registerButton.setOnClickListener(this);
        getCodeText.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        loginText = (TextView) findViewById(R.id.tv_login);
        phoneInput = (EditTextForma) findViewById(R.id.et_register_phone);
        codeInput = (EditText) findViewById(R.id.et_register_code);
        passwordInput = (PasswordEditText) findViewById(R.id.et_register_psw);
        passwordInput.setHintText("至少6位的登录密码");
        registerButton = (Button) findViewById(R.id.bn_register_go);
        agreementCheckBox = (CheckBox) findViewById(R.id.cb_register);
        agreementCheckBox.setVisibility(View.VISIBLE);
        getCodeText = (TextView) findViewById(R.id.tv_register_getcode);
        agreementText = (TextView) findViewById(R.id.tv_register_agreement);
        StringUtils.phoneNumAddSpace(phoneInput);
    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            // The title right button, the back arrow and the login link all just close this
            // screen.
            case R.id.tv_title_right:
            case R.id.iv_back:
            case R.id.tv_login://登录
                finish();
                break;
            case R.id.tv_register_getcode:
                Statistics.INSTANCE.userCenterEvent(this, "register_code");
                // The phone is checked for blank first and then for format, so an empty field gets
                // the simpler message.
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入手机号");
                    return;
                } else if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入正确的手机号码格式");
                    return;
                }
                requestCode();
                break;
            case R.id.bn_register_go:
                Statistics.INSTANCE.userCenterEvent(this, "register_sure");
                // Checks run in this order and stop at the first failure: agreement box, blank
                // phone, phone format, password rules, then any blank field.
                if (!agreementCheckBox.isChecked()) {
                    ToastUtils.makeToast(v.getContext(), "请您同意租车服务协议");
                    return;
                } else if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入手机号");
                    return;
                } else if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(v.getContext(), "请输入正确的手机号码格式");
                    return;
                }
                // A false result from pswCheck stops here. A true result still needs all three
                // fields filled before register is called.
                if (PhoneUtils.pswCheck(this, getPassword())) {
                    if (TextUtils.isEmpty(getCode()) || TextUtils.isEmpty(getPassword()) || TextUtils.isEmpty(getPhone())) {
                        ToastUtils.makeToast(v.getContext(), "请将资料填写完整");
                        return;
                    }
                    register();
                }
                break;
            case R.id.cb_register://勾选服务协议
                // Keeps the register button enabled only while the agreement box is checked.
                registerButton.setEnabled(agreementCheckBox.isChecked());
                break;
            case R.id.tv_register_agreement:
                Intent intent = new Intent(this, HtmlActivity.class);
                intent.putExtra(Constans.HTML_URL_KEY, Constans.userAgreementUrl);
                startActivity(intent);
                break;
        }

    }

    private void requestCode() {
        // running turns true at the first tick and false at onFinish, so a click during the
        // countdown sends no further SMS.
        if (!countDownTimer.running) {
            // The countdown starts before the request is sent, so the button is locked while the
            // request is in flight.
            countDownTimer.start();
            YzmReq req = new YzmReq();
            req.otpType = "regist";
            req.phone = getPhone();
            subs.add(ApiService.getApi().sendSmsOtp(new OutMessage(req))
                    .compose(SchedulerTransformer.create())
                    .subscribe(new Action1<InMessage<YzmResp>>() {
                        @Override
                        public void call(InMessage<YzmResp> message) {
                            // The toast shows the last4MobileNo value from the response in front
                            // of the success text.
                            Toast.makeText(RegisterActivity.this,
                                    message.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // cancel does not call onFinish, so it is called by hand to clear the
                            // running flag and restore the button text at once.
                            countDownTimer.cancel();
                            ToastUtils.makeToast(RegisterActivity.this, throwable.getMessage());
                            countDownTimer.onFinish();
                        }
                    }));
        }

    }

    private void register() {
        // The dialog shown here is dismissed either in onRegisterSuccess or in the error handler.
        ShowDialogUtil.showDialog(this);
        final RegistUserReq request = new RegistUserReq();
        request.phone = getPhone();
        request.phoneCheckCode = getCode();
        // Dynamic token and invite code are always sent empty from this screen.
        request.dynamicToken = "";
        request.inviteCode = "";

        // The session is refreshed first. Only when updateSession emits does flatMap encrypt the
        // password and send registUser, so the key from EncryptionKeyProvider is read after the
        // refresh. An error in either step goes to the same error handler.
        subs.add(SessionApi.updateSession(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<RegistUserResp>>>() {
                    @Override
                    public Observable<InMessage<RegistUserResp>> call(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
                        request.password = SecurityUtils.getEncryptedText(RegisterActivity.this, getPassword(), EncryptionKeyProvider.getKey());
                        OutMessage<RegistUserReq> message = new OutMessage(request);
                        return ApiService.getApi().registUser(message);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<InMessage<RegistUserResp>>() {
                    @Override
                    public void call(InMessage<RegistUserResp> message) {
                        // Success and failure of caching the user number both lead to
                        // onRegisterSuccess, so a cache failure does not block sign-up.
                        CacheHelper.saveUserNo(context, message.model.userNo, new FszlCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                onRegisterSuccess();
                            }

                            @Override
                            public void onFailure(String error) {
                                onRegisterSuccess();
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String error = throwable.getMessage();
                        // A throwable without a message falls back to a generic failure text.
                        if (error == null) {
                            error = "注册失败";
                        }
                        ToastUtils.makeToast(RegisterActivity.this, error);
                        ShowDialogUtil.dismiss();
                    }
                }));

    }

    private void onRegisterSuccess() {
        ShowDialogUtil.dismiss();
        Intent intent = new Intent(this, RegisterSucessActivity.class);
        // login_type is forwarded from the intent that opened this screen and defaults to -1 when
        // absent.
        intent.putExtra("login_type", getIntent().getIntExtra("login_type", -1));
        intent.putExtra("phone", getPhone());
        // The password is passed on as typed, together with the cleaned phone number.
        intent.putExtra("psw", getPassword());
        startActivity(intent);
        // RESULT_OK tells the caller that registration completed before this screen closes.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Holds the running flag that requestCode checks; its tick and finish callbacks update the
     * code button's text and enabled state directly.
     */
    class RegisterCountDownTimer extends CountDownTimer {
        boolean running = false;

        public RegisterCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            running = true;
            getCodeText.setEnabled(false);
            getCodeText.setText((millisUntilFinished / 1000) + "秒后可重发");
        }

        @Override
        public void onFinish() {
            running = false;
            getCodeText.setEnabled(true);
            getCodeText.setText("获取验证码");
        }
    }

    public String getPhone() {
        // Strips surrounding whitespace and every inner space, so input shown as "123 4567 8901"
        // becomes "12345678901" before it is validated or sent.
        return phoneInput.getText().toString().trim().replace(" ", "");
    }

    public String getCode() {
        return codeInput.getText().toString().trim();
    }

    public String getPassword() {
        return passwordInput.getTextStr();
    }

}
