/*
 * Resets a forgotten login password using an SMS code. Requesting a code starts a 60-second
 * countdown that disables the request link and blocks repeat requests; a failed request ends the
 * countdown early. Submitting first checks the password rule, then that every field is filled and
 * the phone format. It then refreshes the session, encrypts the new password with the key from
 * EncryptionKeyProvider and sends the reset. When the server returns a success flag, the activity
 * sets RESULT_OK and closes. Subscriptions go into subs, and the timer is cancelled when the
 * activity is destroyed.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.ForgotPwdReq;
import com.zendalia.qhzc.model.ForgotPwdResp;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.PasswordEditText;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 忘记密码界面
 */
public class ForgetPwdActivity extends BaseActivity implements MyCountDownTimerUtils.TimerListener {

    private ImageView backImage;
    private EditTextForma phoneEdit;
    private EditText codeEdit;
    private PasswordEditText pswEdit;
    private TextView getCodeView;
    private Button submitButton;
    /**
     * Created on the first code request and reused afterwards; its isCounting flag is set in
     * _onTick and cleared in _onFinish.
     */
    private MyCountDownTimerUtils countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void bindListeners() {
        submitButton.setOnClickListener(this);
        backImage.setOnClickListener(this);
        getCodeView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditTextForma) findViewById(R.id.et_forget_phone);
        codeEdit = (EditText) findViewById(R.id.et_forget_code);
        pswEdit = (PasswordEditText) findViewById(R.id.et_forget_psw);
        pswEdit.setHintText("请输入至少6位的登录密码");
        getCodeView = (TextView) findViewById(R.id.tv_forget_getcode);
        submitButton = (Button) findViewById(R.id.bn_forget_go);
        // The phone field is formatted with spaces, and getPhone strips them, so the spacing never
        // reaches the server or the checks.
        StringUtils.phoneNumAddSpace(phoneEdit);
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_forget_getcode:
                // An empty number and a badly formatted number each get their own message, and no
                // request is made.
                if (TextUtils.isEmpty(getPhone())) {
                    ToastUtils.makeToast(view.getContext(), "手机号不能空");
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(getPhone())) {
                    ToastUtils.makeToast(view.getContext(), "请输入正确的手机号码格式");
                    return;
                }
                requestSmsCode();
                break;
            case R.id.bn_forget_go:
                // The password rule is checked first; completeness and phone format are only
                // checked if the password passes.
                if (PhoneUtils.pswCheck(this, getPassword())) {
                    if (TextUtils.isEmpty(getCode()) || TextUtils.isEmpty(getPassword()) || TextUtils.isEmpty(getPhone())) {
                        ToastUtils.makeToast(view.getContext(), "请将资料填写完整");
                        return;
                    }
                    if (!PhoneUtils.isPhoneNumber(getPhone())) {
                        ToastUtils.makeToast(view.getContext(), "请输入正确的手机号码格式");
                        return;
                    }
                    // 重置用户密码
                    resetPassword();
                }
                break;
        }
    }

    /**
     * 获取短信验证码
     */
    private void requestSmsCode() {
        //防止重复请求
        if (countDownTimer == null) {
            // 60000 ms in total with a 1000 ms tick, so the label counts down in whole seconds.
            countDownTimer = new MyCountDownTimerUtils(60000, 1000, this);
        }
        // While a countdown is running, a second tap returns here before any request is built.
        if (countDownTimer.isCounting) {
            return;
        } else {
            countDownTimer.start();
        }
        YzmReq req = new YzmReq();
        // otpType is fixed to "loginPwd" for this screen.
        req.otpType = "loginPwd";
        req.phone = getPhone();
        Subscription subscription = ApiService.getInstance().sendSmsOtp(new OutMessage<>(req))
                .compose(SchedulerTransformer.<InMessage<YzmResp>>transformer())
            .subscribe(new Action1<InMessage<YzmResp>>() {
                @Override
                public void call(InMessage<YzmResp> inMessage) {
                    onSmsSuccess(inMessage);
                }

                public void onSmsSuccess(InMessage<YzmResp> inMessage) {
                    // Only the last four digits of the number, taken from the reply model, are
                    // shown in the toast.
                    Toast.makeText(ForgetPwdActivity.this, inMessage.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    onSmsError(throwable);
                }

                public void onSmsError(Throwable throwable) {
                    // The timer is cancelled and then onFinish is called directly, so the finish
                    // handling runs even though the countdown stopped early.
                    countDownTimer.cancel();
                    ToastUtils.makeToast(ForgetPwdActivity.this, throwable.getMessage());
                    countDownTimer.onFinish();
                }
            });
        subs.add(subscription);
    }

    @Override
    public void _onTick(long millisUntilFinished) {
        countDownTimer.isCounting = true;
        getCodeView.setEnabled(false);
        // Integer division drops the remainder, e.g. 59400 ms left shows "59秒后可重发".
        getCodeView.setText(millisUntilFinished / 1000 + "秒后可重发");
    }

    @Override
    public void _onFinish() {
        countDownTimer.isCounting = false;
        getCodeView.setEnabled(true);
        getCodeView.setText("获取验证码");
    }

    /**
     * 重置用户密码
     */
    private void resetPassword() {
        // The progress dialog shown here is dismissed on both the success and the error path.
        ShowDialogUtil.showDialog(this);
        final ForgotPwdReq req = new ForgotPwdReq();
        req.phone = getPhone();
        req.dynamicToken = getCode();
        // The session refresh runs first, and only after it emits does flatMap build the reset
        // call; the refresh response itself is never read.
        Subscription subscription = SessionApi.updateSession(this).flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<ForgotPwdResp>>>() {
            @Override
            public Observable<InMessage<ForgotPwdResp>> call(InMessage<UpdateSessionResp> resp) {
                return resetRequest(resp);
            }

            public Observable<InMessage<ForgotPwdResp>> resetRequest(InMessage<UpdateSessionResp> response) {
                // The password is encrypted inside flatMap, so the key comes from
                // EncryptionKeyProvider after the session refresh has finished.
                req.pwd = SecurityUtils.getEncryptedText(ForgetPwdActivity.this, getPassword(), EncryptionKeyProvider.getKey());
                OutMessage<ForgotPwdReq> output = new OutMessage<>(req);
                return ApiService.getInstance().forgotPwd(output);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).unsubscribeOn(Schedulers.io()).subscribe(new Action1<InMessage<ForgotPwdResp>>() {
            @Override
            public void call(InMessage<ForgotPwdResp> forgotPwdRespInMessage) {
                onResetSuccess(forgotPwdRespInMessage);
            }

            public void onResetSuccess(InMessage<ForgotPwdResp> response) {
                // A false flag shows a failure toast and leaves the screen open, so the user can
                // try again.
                ToastUtils.makeToast(ForgetPwdActivity.this, "密码重置" + (response.model.flag ? "成功" : "失败"));
                ShowDialogUtil.dismiss();
                if (response.model.flag) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                onResetError(throwable);
            }

            public void onResetError(Throwable throwable) {
                String msg = throwable.getMessage();
                // A throwable with no message falls back to a fixed server-error text.
                if (msg == null) {
                    msg = "服务器错误，密码重置失败";
                }
                ToastUtils.makeToast(ForgetPwdActivity.this, msg);
                ShowDialogUtil.dismiss();
            }
        });
        subs.add(subscription);
    }

    public String getPhone() {
        // Trims the input and removes the inner spaces, e.g. "138 0013 8000" becomes
        // "13800138000".
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

    public String getCode() {
        return codeEdit.getText().toString().trim();
    }

    public String getPassword() {
        return pswEdit.getTextStr();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from updating views after the activity is destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }
}
