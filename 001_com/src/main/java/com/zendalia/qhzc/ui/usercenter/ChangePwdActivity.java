/*
 * Lets a logged-in user set a new login password. A confirm click validates the new and repeated
 * passwords, checks the login state, then sends the request that matches pwdMode. Both requests
 * first fetch a session key, then encrypt the password fields inside the chain and post. A loading
 * dialog stays up until that succeeds or fails. A get-code click starts a 60-second countdown on
 * the code button and asks for an SMS to the phone number cached in initData; onDestroy cancels
 * the countdown and any pending SMS request.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.ModifyPwdBySmsCodeReq;
import com.zendalia.qhzc.model.ModifyPwdReq;
import com.zendalia.qhzc.model.ModifyPwdResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.zendalia.qhzc.view.PasswordEditText;
import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

import app.util.LoadingDialog;
import app.util.SpUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Changes the login password in one of two modes: by old password or by SMS code. pwdMode picks
 * which request is sent on confirm, and switchPwdMode switches between the modes.
 */
public class ChangePwdActivity extends BaseActivity {

    /**
     * Only compared for equality against pwdMode, so the two values just need to differ.
     */
    private static final int MODE_BY_OLD_PWD = 0x1003;
    private static final int MODE_BY_SMS_CODE = 0x1004;

    private TitleView titleView;
    private TextView titleRightView;
    private PasswordEditText oldPwdInput;
    private PasswordEditText newPwdInput;
    private PasswordEditText confirmPwdInput;
    private Button sureButton;
    private TextView tipText;
    private TextView bindPhoneText;

    // 原密码布局
    private LinearLayout oldPwdLayout;
    // 验证码布局
    private LinearLayout verificationLayout;

    private EditText verificationCodeInput;
    private TextView getCodeButton;

    private TextView changeModeText;

    /**
     * Holds only the SMS-code request, so onDestroy can unsubscribe it; the password-change chains
     * are not kept here.
     */
    private Subscription requestSubscription;

    /**
     * Read from the cache in initData. It is the SMS destination in both the code request and the
     * SMS-mode change request, and stays null or empty when nothing was cached.
     */
    private String phone;

    /**
     * Starts in old-password mode. Only switchPwdMode changes it, and it only ever sets one of
     * the two constants.
     */
    private int pwdMode = MODE_BY_OLD_PWD;

    @Override
    protected void initData(Bundle bundle) {
        titleView.setTitle("修改密码");
        titleView.setTitleRightGone();
        oldPwdInput.setHintText("请输入登录密码");
        newPwdInput.setHintText("请输入新登录密码");
        confirmPwdInput.setHintText("请再次输入新登录密码");
        phone = SpUtil.getCache(ChangePwdActivity.this, "sp_cache_key_customer_phone");   // 读取缓存的手机号
        // The destination hint is filled only when a phone is cached, and the number is masked by
        // StringUtils.hidePhoneNum before display.
        if (!TextUtils.isEmpty(phone)) {
            bindPhoneText.setText(String.format(getString(R.string.verification_code_dest_phone), StringUtils.hidePhoneNum(phone)));
        }
    }

    @Override
    protected void initListener() {
        titleRightView.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        changeModeText.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_change_pwd);
        titleRightView = findViewById(R.id.tv_title_right);
        oldPwdInput = findViewById(R.id.old_pwd);
        newPwdInput = findViewById(R.id.new_pwd);
        confirmPwdInput = findViewById(R.id.check_pwd_again);
        sureButton = (Button) findViewById(R.id.sure_change);
        tipText = findViewById(R.id.tv_text);
        // Static guidance text; nothing in this class reads it back for validation.
        tipText.setText("1、新密码长度8-16位；\n2、密码必须包含字母（a-z,A-Z）、数字（0-9）、特殊字符（!@#$%^&*）中的两种");
        bindPhoneText = findViewById(R.id.tv_pwd_bind_phone);

        oldPwdLayout = findViewById(R.id.ll_pwd_old_pwd);
        verificationLayout = findViewById(R.id.ll_pwd_verification_code);
        verificationCodeInput = findViewById(R.id.et_pwd_verification_code);
        getCodeButton = findViewById(R.id.tv_pwd_get_verification_code);
        changeModeText = findViewById(R.id.tv_change_pwd_mode);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_pwd_mode:
                switchPwdMode();
                break;
            case R.id.tv_pwd_get_verification_code:
                // The countdown starts before the request is sent. If the request fails, its error
                // handler stops the countdown and restores the button.
                countDownTimer.start();     // 开始计时
                YzmReq yzmReq = new YzmReq();
                yzmReq.otpType = "loginPwd";
                yzmReq.phone = phone;
                requestVerifyCode(yzmReq);
                break;
            case R.id.sure_change:
                String newPsw = newPwdInput.getTextStr();
                String confirm = confirmPwdInput.getTextStr();

                // Checks run in a fixed order, and each failure returns early: both fields filled,
                // then format accepted by pswCheck2, then the two entries equal, then login state.
                if (TextUtils.isEmpty(newPsw) || TextUtils.isEmpty(confirm)) {
                    ToastUtils.makeToast(activity, "请输入完整信息");
                    return;
                }
                if (!PhoneUtils.pswCheck2(this, newPsw))
                    return;
                if (!TextUtils.equals(newPsw, confirm)) {
                    ToastUtils.makeToast(activity, "新密码两次输入不一致，请重新输入");
                    return;
                }
                // The statistics event is recorded once the password checks pass, before the login
                // check, so it also counts attempts by logged-out users.
                Statistics.INSTANCE.userCenterEvent(activity, "change_password");
                // When not logged in, the dialog is shown, the login screen is started, and no
                // request is sent.
                if (!LoginUtils.isLogin(v.getContext())) {
                    AlertDialog builder = new AlertDialog(this).build();
                    builder.setMessage("未登录，请登录后再操作").show();
                    startActivity(new Intent(this, LoginPreActivity.class));
                    return;
                }
                // Each branch repeats the empty checks and adds the one field its mode needs: the
                // old password or the SMS code.
                if (MODE_BY_OLD_PWD == pwdMode) {
                    modifyPwdByOld(v.getContext(), newPsw, confirm);
                } else if (MODE_BY_SMS_CODE == pwdMode) {
                    modifyPwdBySms(v.getContext(), newPsw, confirm);
                }
                break;
        }

    }

    private void modifyPwdBySms(Context context, String newPwd, String confirmPwd) {
        // In SMS mode the old-password field is ignored; the typed code is trimmed before the
        // empty check and before it is sent.
        String smsCode = verificationCodeInput.getText().toString().trim();

        if (TextUtils.isEmpty(smsCode) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.makeToast(activity, "请输入完整信息");
            return;
        }

        // The loading dialog stays up until one of the two callbacks below dismisses it.
        LoadingDialog.showLoading(this);

        // Every field except the new password is filled before the chain starts. The new password
        // is encrypted inside flatMap, after the session-key fetch has emitted.
        final ModifyPwdBySmsCodeReq request = new ModifyPwdBySmsCodeReq();
        request.accountNo = LoginUtils.getUserName(context);
        request.versionNo = AppUtils.getVersionName(context);
        request.umNo = LoginUtils.getLoginTicket(context);
        request.phone = phone;
        request.otpCode = smsCode;

        // flatMap chains the change request only after fetchSessionKey emits. subscribeOn(io)
        // keeps both network calls off the main thread, and observeOn(main) delivers both
        // callbacks on it, where toasts, the dialog and finish are handled.
        AesKeyUpdateHandler.fetchSessionKey(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<ModifyPwdResp>>>() {
                    @Override
                    public Observable<InMessage<ModifyPwdResp>> call(InMessage<UpdateSessionResp> updateSessionRespInMessage) {
                        // The session response value is not read here; the key passed to
                        // getEncryptedText comes from NetworkErrors.generateTimestamp at the
                        // moment the fetch completes.
                        String currentSessionKey = NetworkErrors.generateTimestamp();
                        request.newPwd = SecurityUtils.getEncryptedText(ChangePwdActivity.this, newPwd, currentSessionKey);
                        final OutMessage<ModifyPwdBySmsCodeReq> outMessage = new OutMessage<>(request);
                        return Network.getBNApi().modifyPwdBySmsCode(outMessage);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<InMessage<ModifyPwdResp>>() {
                    @Override
                    public void call(InMessage<ModifyPwdResp> modifyPwdRespInMessage) {
                        ToastUtils.makeToast(ChangePwdActivity.this, "密码修改成功");
                        LoadingDialog.dismissLoading();
                        // Success returns RESULT_OK to the caller and closes the screen.
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error without a message falls back to a generic server-error text;
                        // the inputs are kept, so the user can try again.
                        String msg = throwable.getMessage();
                        if (msg == null) {
                            msg = "服务器错误，密码修改失败";
                        }
                        ToastUtils.makeToast(ChangePwdActivity.this, msg);
                        LoadingDialog.dismissLoading();
                    }
                });


    }


    private void modifyPwdByOld(Context context, String newPwd, String confirmPwd) {

        // Unlike the SMS path, this request carries both the old and the new password, each
        // encrypted inside the chain.
        final String oldPwd = oldPwdInput.getTextStr();
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.makeToast(activity, "请输入完整信息");
            return;
        }
        LoadingDialog.showLoading(this);

        final ModifyPwdReq modifyPwdReq = new ModifyPwdReq();
        modifyPwdReq.accountNo = LoginUtils.getUserName(context);
        modifyPwdReq.versionNo = AppUtils.getVersionName(context);
        modifyPwdReq.umNo = LoginUtils.getLoginTicket(context);

        AesKeyUpdateHandler.fetchSessionKey(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<ModifyPwdResp>>>() {
                    @Override
                    public Observable<InMessage<ModifyPwdResp>> call(final InMessage<UpdateSessionResp> updateSessionRespInMessage) {
                        // 对密码进行加密
                        String currentSessionKey = NetworkErrors.generateTimestamp();

                        // Both fields use the one key produced just above, so the old and new
                        // passwords in a request are encrypted with the same key.
                        modifyPwdReq.oldPwd = SecurityUtils.getEncryptedText(ChangePwdActivity.this, oldPwd, currentSessionKey);
                        modifyPwdReq.newPwd = SecurityUtils.getEncryptedText(ChangePwdActivity.this, newPwd, currentSessionKey);
                        final OutMessage<ModifyPwdReq> outMessage = new OutMessage<>(modifyPwdReq);
                        return Network.getBNApi().modifyPwd(outMessage);
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<InMessage<ModifyPwdResp>>() {
                    @Override
                    public void call(InMessage<ModifyPwdResp> modifyPwdRespInMessage) {
                        ToastUtils.makeToast(ChangePwdActivity.this, "密码修改成功");
                        LoadingDialog.dismissLoading();
                        setResult(RESULT_OK);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Same error handling as the SMS path: a null message becomes the generic
                        // text, and the dialog is dismissed without leaving the screen.
                        String msg = throwable.getMessage();
                        if (msg == null) {
                            msg = "服务器错误，密码修改失败";
                        }
                        ToastUtils.makeToast(ChangePwdActivity.this, msg);
                        LoadingDialog.dismissLoading();
                    }
                });

    }

    private void switchPwdMode() {
        // All four inputs are cleared first, so values typed for one mode are never submitted in
        // the other.
        verificationCodeInput.setText("");
        oldPwdInput.clearText();
        newPwdInput.clearText();
        confirmPwdInput.clearText();
        if (MODE_BY_OLD_PWD == pwdMode) {
            pwdMode = MODE_BY_SMS_CODE;
            // changeModeText always offers the mode that is not active; after switching to SMS
            // mode it offers the old-password route.
            changeModeText.setText("通过原密码修改密码");
            oldPwdLayout.setVisibility(View.GONE);
            // The old-password layout and the code layout are shown one at a time, and the
            // bound-phone hint appears only with the code layout.
            verificationLayout.setVisibility(View.VISIBLE);
            bindPhoneText.setVisibility(View.VISIBLE);
        } else if (MODE_BY_SMS_CODE == pwdMode) {
            pwdMode = MODE_BY_OLD_PWD;
            changeModeText.setText("通过验证码修改密码");
            oldPwdLayout.setVisibility(View.VISIBLE);
            verificationLayout.setVisibility(View.GONE);
            bindPhoneText.setVisibility(View.GONE);
        }
    }

    private void requestVerifyCode(YzmReq yzmReq) {
        // Stored so onDestroy can unsubscribe a pending request; a new click replaces the
        // reference.
        requestSubscription = Network.getBNApi().sendSmsOtp(new OutMessage<>(yzmReq))
                .compose(SchedulerTransformer.transformer())
                .subscribe(
                        new Action1<InMessage<YzmResp>>() {
                            @Override
                            public void call(InMessage<YzmResp> yzmRespInMessage) {
                                // The success toast shows the last four digits returned by the
                                // server, not the cached number.
                                Toast.makeText(ChangePwdActivity.this, yzmRespInMessage.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // cancel alone stops the ticks without calling onFinish, so
                                // onFinish is called directly to re-enable the button and restore
                                // its label.
                                countDownTimer.cancel();
                                ToastUtils.makeToast(ChangePwdActivity.this, throwable.getMessage());
                                countDownTimer.onFinish();
                            }
                        }
                );
    }

    /**
     * Counts 60 seconds in 1-second steps and keeps the button disabled while running. For
     * example, with 59500 ms left, 59500 / 1000 = 59, so the label reads 59秒后可重发; integer division
     * drops the remainder.
     */
    private final CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后可重发");
        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends and also when the SMS error handler calls it directly,
            // re-enabling the button either way.
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks that would otherwise keep updating the code button after the
        // activity is destroyed.
        countDownTimer.cancel();
        // Only the SMS request is unsubscribed here; the check skips a subscription that was never
        // made or has already ended.
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }
}
