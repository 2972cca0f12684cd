/*
 * Changes the phone number bound to the account in two steps. In the first step the user enters a
 * new number and proves identity with either the login password or an SMS code sent to the old
 * number, and mode decides which. Three text-change streams are merged with combineLatest into
 * checkCanSubmit, which enables the first button only when the active mode's field is filled and
 * the new number has 11 digits. A successful first step keeps newPhone (and, in SMS mode, a token)
 * and swaps in a second layout, where the user requests a code for the new number and submits it
 * through updatePhone. On success the number is saved, returned to the caller and the screen
 * finishes; two 60-second timers throttle the code buttons.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginByPwdReq;
import com.zendalia.qhzc.model.LoginByPwdResp;
import com.zendalia.qhzc.model.ModifyPhoneBySmsCodeStep1Req;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdatePhoneReq;
import com.zendalia.qhzc.model.UpdatePhoneResp;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.network.session.AesKeyUpdateHandler;
import com.zendalia.qhzc.network.session.NetworkErrors;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.PasswordEditText;
import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

import app.util.LoadingDialog;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 修改已绑定手机号
 */
public class ChangeBindPhoneActivity extends BaseActivity {

    private TitleView titleView;
    private PasswordEditText pwdEditText;
    private EditText phoneEditText;

    private EditText yzmEditText;
    private Button checkNewNumberButton;
    private Button checkNewYzmButton;
    /**
     * The code toggles checkNumberLayout (first step) and checkYzmLayout (second step) together,
     * showing one and hiding the other.
     */
    private LinearLayout checkNumberLayout;
    private RelativeLayout checkYzmLayout;
    private TextView getYzmTextView;
    private TextView textNumber;

    /**
     * Set from the phone field with spaces removed on every press of the first-step button, before
     * validation. Both the new-number code request and the final updatePhone call read it.
     */
    private String newPhone;
    /**
     * Holds the most recent code request made by requestYzm, so onDestroy can unsubscribe it.
     */
    private Subscription subscription;

    // 验证码模式变更绑定手机号相关控件
    private TextView tvOldPhone; // 原绑定手机号
    private LinearLayout llInputVerificationCode; // 输入验证码布局
    private EditText etVerificationCode; // 输入的验证码
    private TextView tvGetVerificationCode; // 获取验证码按钮
    private TextView tvChangeBindPhoneMode; // 切换模式按钮

    /**
     * The two values only need to differ. mode holds one of them and decides which field
     * checkCanSubmit and the first-step click require.
     */
    private static final int MODE_PASSWORD = 0x1001;  // 输入密码模式
    private static final int MODE_SMS = 0x1002; // 输入验证码模式
    private int mode = MODE_PASSWORD; // 当前状态

    /**
     * Throttles the new-number code button with 60,000 ms in total and 1,000 ms ticks. It is
     * started before the request is sent, and requestYzm stops and resets it if the request fails.
     */
    private final CountDownTimer getYzmTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            getYzmTextView.setEnabled(false);
            // Whole seconds left, truncated: a tick at 59,980 ms shows 59.
            getYzmTextView.setText((l / 1000) + "秒后可重发");
        }

        @Override
        public void onFinish() {
            getYzmTextView.setEnabled(true);
            getYzmTextView.setText("获取验证码");
        }
    };

    /**
     * The same 60-second throttle, but for the button that sends a code to the old number in SMS
     * mode.
     */
    private final CountDownTimer verificationCodeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long l) {
            tvGetVerificationCode.setEnabled(false);
            tvGetVerificationCode.setText((l / 1000) + "秒后可重发");
        }

        @Override
        public void onFinish() {
            tvGetVerificationCode.setEnabled(true);
            tvGetVerificationCode.setText("获取验证码");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_bind_phone;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Number passed by the caller. It is the target of the SMS-mode code and is sent as
        // oldPhone in the SMS first-step request.
        oldPhone = getIntent().getStringExtra("old_number");
        // textNumber is assigned only in initView, so this line relies on initView having run
        // first. The label masks the number through PhoneUtils.dealPhoneNo and is rewritten with
        // the new number after the first step.
        textNumber.setText("验证短信将发送至" + PhoneUtils.dealPhoneNo(oldPhone));

        titleView.setTitle("手机号绑定更改");
        titleView.setTitleRightGone();
        pwdEditText.setHintText("请输入登录密码");

    }

    /**
     * 初始化事件
     */
    @Override
    protected void initListener() {
        // Every click goes to onViewClick, which switches on the view id.
        checkNewNumberButton.setOnClickListener(this);
        checkNewYzmButton.setOnClickListener(this);
        getYzmTextView.setOnClickListener(this);
        textNumber.setOnClickListener(this);

        // 切换验证码和密码按钮
        tvChangeBindPhoneMode.setOnClickListener(this);
        // 获取验证码按钮
        tvGetVerificationCode.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_change_pwd);
        pwdEditText = findViewById(R.id.pwd);
        phoneEditText = findViewById(R.id.phone_number);
        yzmEditText = findViewById(R.id.yzm);
        checkNewNumberButton = findViewById(R.id.check_new_number);
        checkNewYzmButton = findViewById(R.id.check_new_yzm);
        checkNumberLayout = findViewById(R.id.check_number_layout);
        checkYzmLayout = findViewById(R.id.check_yzm_layout);
        getYzmTextView = findViewById(R.id.get_yzm);
        textNumber = findViewById(R.id.text_number);
        tvChangeBindPhoneMode = findViewById(R.id.tv_change_bind_phone_mode);
        tvOldPhone = findViewById(R.id.tv_old_phone);
        llInputVerificationCode = findViewById(R.id.ll_input_verification_code);
        etVerificationCode = findViewById(R.id.et_verification_code);
        tvGetVerificationCode = findViewById(R.id.tv_get_verification_code);

        // Each unsafeCreate source attaches a text watcher when combineLatest subscribes, then
        // pushes the field's text on each change. combineLatest emits nothing until all three
        // sources have emitted once. After that, it recomputes checkCanSubmit on every change and
        // sets the first-step button's enabled state.
        Observable.combineLatest(Observable.unsafeCreate(subscriber -> bindPwdWatcher(subscriber)),
                Observable.unsafeCreate(subscriber -> bindYzmWatcher(subscriber)),
                Observable.unsafeCreate(subscriber -> bindPhoneWatcher(subscriber)),
                (String pwd, String yzm, String phoneNumber) -> checkCanSubmit(pwd, yzm, phoneNumber))
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        updateCheckButton((Boolean) o);
                    }

                    public void updateCheckButton(Boolean aBoolean) {
                        checkNewNumberButton.setEnabled(aBoolean);
                    }
                });

        // Runs after the watcher above has been attached, so it pushes an empty code into its
        // stream. Without this, combineLatest would never update the button in password mode,
        // where the code field is not typed into.
        etVerificationCode.setText("");
    }

    private void bindPwdWatcher(Subscriber subscriber) {
        pwdEditText.setPwdWatcher(new PasswordEditText.PwdEditTextWatcher() {
            @Override
            public void onEditableChanged(Editable editable) {
                subscriber.onNext(pwdEditText.getTextStr());
            }
        });
    }

    private void bindYzmWatcher(Subscriber subscriber) {
        etVerificationCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Feeds the SMS-mode code field, which initView seeds with an empty value.
                subscriber.onNext(editable.toString());
            }
        });
    }

    private void bindPhoneWatcher(Subscriber subscriber) {
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // phoneText is a field, and the setText calls below re-enter this watcher. By the
                // time a setText returns, phoneText already holds the reformatted text, so the
                // setSelection calls and later length checks see that value.
                if (s == null) {
                    phoneText = "";
                } else {
                    phoneText = phoneEditText.getText().toString();//获取输入后即时输入框中的数字
                }
                // Keeps the 3-4-4 grouping while typing. Typing a fourth digit turns 1381 into 138
                // 1. Deleting back from 138 1 leaves 138 with a trailing space, which is then cut
                // to 138.
                if (phoneText.length() == 4) {//此条件限定输入四位数字自动出现分隔
                    if (phoneText.endsWith(" ")) { //如果输入四位数字后接着输入删除建则删除空格键
                        phoneEditText.setText(phoneText.substring(0, 3));
                        phoneEditText.setSelection(phoneText.length());//一旦文本改变就将光标移到文本最后
                    } else { //否则插入空格键
                        phoneEditText.setText(phoneText.substring(0, 3) + " " + phoneText.substring(3));
                        phoneEditText.setSelection(phoneText.length());
                    }
                }
                // Same rule at the second gap: 138 12345 becomes 138 1234 5, and 138 1234 with a
                // trailing space left by a deletion becomes 138 1234.
                if (phoneText.length() == 9) {//此条件限定输入九位数字自动出现分隔
                    if (phoneText.endsWith(" ")) { //如果输入九位数字后接着输入删除建则删除空格键
                        phoneEditText.setText(phoneText.substring(0, 8));
                        phoneEditText.setSelection(phoneText.length());
                    } else {
                        phoneEditText.setText(phoneText.substring(0, 8) + " " + phoneText.substring(8));
                        phoneEditText.setSelection(phoneText.length());
                    }
                }

                // Eleven characters with no space means the digits arrived at once, for example
                // pasting 13812345678, which becomes 138 1234 5678. Eleven characters that already
                // contain a space, such as 138 1234 56, are left as typed.
                if (phoneText.length() == 11) {//此条件限定输入11位数字自动出现分隔
                    if (phoneText.contains(" ")) { //已包含空格则不处理，没有空格（如整段粘贴的11位号码）则插入空格
                    } else {
                        phoneEditText.setText(phoneText.substring(0, 3) + " " + phoneText.substring(3, 7) + " " + phoneText.substring(7, 11));
                        phoneEditText.setSelection(phoneEditText.getText().length());
                    }
                }

                // Because of the re-entry, a reformatting edit emits twice with the same formatted
                // text: once from the nested call and once here. combineLatest simply recomputes
                // the same result.
                subscriber.onNext(phoneText);
            }
        });
    }


    /**
     * Last text read by the phone watcher, shared across its re-entrant calls.
     */
    private String phoneText = "";

    private String oldPhone;

    private Boolean checkCanSubmit(String password, String sms, String newPhoneNumber) {
        // Spaces are stripped before counting, so the formatted 138 1234 5678 counts as 11. Only
        // the current mode's field is required; the other field is ignored.
        if (MODE_PASSWORD == mode) {
            return !TextUtils.isEmpty(password)
                    && !TextUtils.isEmpty(newPhoneNumber)
                    && newPhoneNumber.replace(" ", "").length() == 11;
        }
        else if (MODE_SMS == mode) {
            return !TextUtils.isEmpty(sms)
                    && !TextUtils.isEmpty(newPhoneNumber)
                    && newPhoneNumber.replace(" ", "").length() == 11;
        }

        // Any other mode value keeps the button disabled.
        return false;
    }

    /**
     * 点击事件处理
     */
    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {

            case R.id.check_new_number:
                Statistics.INSTANCE.userCenterEvent(activity, "change_phone");

                newPhone = phoneEditText.getText().toString().replace(" ", "");
                // A stricter check than the 11-character rule in checkCanSubmit, delegated to
                // PhoneUtils.isPhoneNumber.
                if (!PhoneUtils.isPhoneNumber(newPhone)) {
                    ToastUtils.toast(activity, "请输入正确手机号码");
                    return;
                }

                if (MODE_PASSWORD == mode) {
                    String pwd = pwdEditText.getTextStr();
                    if (TextUtils.isEmpty(pwd)) {
                        ToastUtils.toast(activity, "请填写登录密码");
                    } else {
                        LoginByPwdReq req = new LoginByPwdReq();
                        // The request carries the new number as its phone. verifyPassword fills in
                        // the encrypted pwd later, inside its chain.
                        req.phone = newPhone;

                        verifyPassword(req, pwd);
                    }
                }
                else if (MODE_SMS == mode) {
                    String verificationCode = etVerificationCode.getText().toString();
                    if (TextUtils.isEmpty(verificationCode)) {
                        ToastUtils.toast(activity, "请填写验证码");
                    }
                    else {
                        // Sends both numbers plus the code that was sent to the old number. A
                        // successful response supplies the token that the final update carries.
                        ModifyPhoneBySmsCodeStep1Req req = new ModifyPhoneBySmsCodeStep1Req();
                        req.oldPhone = oldPhone;
                        req.otpCode = verificationCode;
                        req.newPhone = newPhone;

                        verifySmsCode(req);
                    }
                }
                break;
            case R.id.check_new_yzm:
                // Second step: needs the code sent to the new number and a newPhone left by a
                // first-step press.
                String yzm = yzmEditText.getText().toString();
                if (TextUtils.isEmpty(yzm)) {
                    ToastUtils.toast(activity, "请填入验证码");
                } else if (TextUtils.isEmpty(newPhone)) {
                    ToastUtils.toast(activity, "请填写新手机号码");
                } else {
                    UpdatePhoneReq updatePhoneReq = new UpdatePhoneReq();
                    updatePhoneReq.otpCode = yzm;
                    updatePhoneReq.phone = newPhone;
                    // 修改手机号的token
                    if (!TextUtils.isEmpty(token)) {
                        updatePhoneReq._token = token;
                    }

                    // The work runs on the io scheduler and the results arrive on the main thread,
                    // so both handlers can update views and finish the activity.
                    Network.getBNApi().updatePhone(new OutMessage<>(updatePhoneReq))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .unsubscribeOn(Schedulers.io())
                            .subscribe(new Action1<InMessage<UpdatePhoneResp>>() {
                                @Override
                                public void call(InMessage<UpdatePhoneResp> updatePhoneRespInMessage) {
                                    handleUpdateResult(updatePhoneRespInMessage);
                                }

                                public void handleUpdateResult(InMessage<UpdatePhoneResp> resp) {
                                    LoadingDialog.dismissLoading();
                                    // Here isBool is compared with the string "0", while the
                                    // password response compares it with the number 0.
                                    if (TextUtils.equals(resp.model.isBool, "0")) {
                                        ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改成功");
                                        LoginUtils.savePhone(activity, newPhone);
                                        // The caller receives the space-free number under the
                                        // new_number extra, and LoginUtils.savePhone has already
                                        // stored the same value.
                                        setResult(RESULT_OK, new Intent().putExtra("new_number", newPhone));
                                        finish();
                                    } else {
                                        ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改失败");
                                    }
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    handleUpdateError(throwable);
                                }

                                public void handleUpdateError(Throwable throwable) {
                                    // Falls back to a fixed text when the error carries no
                                    // message, so the toast never gets null.
                                    String msg = throwable.getMessage();
                                    if (msg == null) {
                                        msg = "服务器错误，修改失败";
                                    }
                                    ToastUtils.makeToast(ChangeBindPhoneActivity.this, msg);
                                    LoadingDialog.dismissLoading();
                                }
                            });
                }
                break;
            case R.id.get_yzm:
                // Starting before the request disables the button at once; requestYzm reverses
                // this on failure.
                getYzmTimer.start();
                YzmReq yzmReq = new YzmReq();
                yzmReq.otpType = "replacePhone";
                // Uses newPhone from the first step. The replacePhone type differs from the
                // replaceUserPhone type used for the old number.
                yzmReq.phone = newPhone;
                requestYzm(yzmReq, getYzmTimer);
                break;
            case R.id.text_number:
                // Goes back to the first step. newPhone and token keep their values until the next
                // first-step press or success.
                checkNumberLayout.setVisibility(View.VISIBLE);
                checkYzmLayout.setVisibility(View.GONE);
                break;
            // 切换登录密码和验证码
            case R.id.tv_change_bind_phone_mode:
                switchMode();
                break;
            // 获取原绑定手机号验证码
            case R.id.tv_get_verification_code:
                verificationCodeTimer.start();
                YzmReq req = new YzmReq();
                // Code for the old number, needed before the SMS-mode first step can be submitted.
                req.otpType = "replaceUserPhone";
                req.phone = oldPhone;
                requestYzm(req, verificationCodeTimer);
                break;
            default:
                break;
        }
    }

    /**
     * Password-mode first step. It first fetches a session key through AesKeyUpdateHandler. Inside
     * flatMap, so only after that fetch succeeds, it encrypts the password with a fresh timestamp
     * and calls loginByPwd. The session response itself is not read. Both handlers dismiss the
     * loading dialog and show a toast.
     */
    private void verifyPassword(LoginByPwdReq req, String password) {
        AesKeyUpdateHandler.fetchSessionKey(this)
                .flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<LoginByPwdResp>>>() {
                    @Override
                    public Observable<InMessage<LoginByPwdResp>> call(InMessage<UpdateSessionResp> o) {
                        return buildLoginRequest(o);
                    }

                    public Observable<InMessage<LoginByPwdResp>> buildLoginRequest(InMessage<UpdateSessionResp> updateSessionResp) {
                        String timestamp = NetworkErrors.generateTimestamp();
                        req.pwd = SecurityUtils.getEncryptedText(ChangeBindPhoneActivity.this, password, timestamp);
                        OutMessage<LoginByPwdReq> outMessage = new OutMessage<>(req);
                        return Network.getBNApi().loginByPwd(outMessage);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io())
                .subscribe(new Action1<InMessage<LoginByPwdResp>>() {
                    @Override
                    public void call(InMessage<LoginByPwdResp> loginByPwdRespInMessage) {
                        handleLoginResult(loginByPwdRespInMessage);
                    }

                    public void handleLoginResult(InMessage<LoginByPwdResp> resp) {
                        LoadingDialog.dismissLoading();
                        // Only isBool equal to 0 counts as success. Anything else shows a failure
                        // toast and leaves the first layout in place.
                        if (resp.model.isBool == 0) {
                            ToastUtils.makeToast(ChangeBindPhoneActivity.this, "密码验证通过");
                            // The label now masks the new number, because the next code is sent
                            // there.
                            textNumber.setText("验证短信将发送至" + PhoneUtils.dealPhoneNo(newPhone));
                            checkNumberLayout.setVisibility(View.GONE);
                            checkYzmLayout.setVisibility(View.VISIBLE);
                        } else {
                            ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改失败");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleLoginError(throwable);
                    }

                    public void handleLoginError(Throwable throwable) {
                        String msg = throwable.getMessage();
                        if (msg == null) {
                            msg = "修改失败";
                        }
                        ToastUtils.makeToast(ChangeBindPhoneActivity.this, msg);
                        LoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * 使用验证码模式验证修改绑定手机号
     */
    private void verifySmsCode(ModifyPhoneBySmsCodeStep1Req req) {
        // Kept in subscriptions rather than in the subscription field, so the unsubscribe in
        // onDestroy does not cover this call.
        subscriptions.add(Network.getBNApi().modifyPhoneBySmsCodeStep1(new OutMessage<ModifyPhoneBySmsCodeStep1Req>(req))
            .compose(new ResponseTransformer(activity, -1).transformer())
            .subscribe(new ProgressSubscriber<LoginByPwdResp>(activity, false) {
                @Override
                public void _onNext(LoginByPwdResp loginByPwdResp) {
                    handleSmsVerified(loginByPwdResp);
                }

                public void handleSmsVerified(LoginByPwdResp resp) {
                    LoadingDialog.dismissLoading();
                    // All three conditions are needed: a response, isBool equal to 0, and a
                    // non-empty _token. The token is attached to the later updatePhone request.
                    if (resp != null && resp.isBool == 0 && !TextUtils.isEmpty(resp._token)) {
                        ToastUtils.makeToast(ChangeBindPhoneActivity.this, "验证码验证通过");
                        textNumber.setText("验证短信将发送至" + PhoneUtils.dealPhoneNo(newPhone));
                        // Stored for the second step; check_new_yzm attaches it when it is
                        // non-empty.
                        token = resp._token;
                        checkNumberLayout.setVisibility(View.GONE);
                        checkYzmLayout.setVisibility(View.VISIBLE);
                    }
                    else {
                        ToastUtils.makeToast(ChangeBindPhoneActivity.this, "修改失败");
                    }
                }

                @Override
                public void _onError(String code, String message) {
                    // An empty error message falls back to a fixed failure text.
                    ToastUtils.makeToast(ChangeBindPhoneActivity.this, TextUtils.isEmpty(message) ? "修改失败" : message);
                    LoadingDialog.dismissLoading();
                }
            })
        );
    }

    /**
     * Shared by both code buttons. The caller has already started timer; this method only stops
     * it, and only on failure.
     */
    private void requestYzm(YzmReq req, CountDownTimer timer) {
        subscription = Network.getBNApi().sendSmsOtp(new OutMessage<>(req))
                .compose(SchedulerTransformer.transformer())
                .subscribe(new Action1<InMessage<YzmResp>>() {
                    @Override
                    public void call(InMessage<YzmResp> yzmRespInMessage) {
                        handleYzmSuccess(yzmRespInMessage);
                    }

                    public void handleYzmSuccess(InMessage<YzmResp> resp) {
                        // The toast text begins with last4MobileNo from the response, not the
                        // number that was in the request.
                        String last4MobileNo = resp.model.last4MobileNo;
                        Toast.makeText(ChangeBindPhoneActivity.this, last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleYzmError(throwable);
                    }

                    public void handleYzmError(Throwable throwable) {
                        timer.cancel();
                        // 取消计时并恢复获取验证码按钮
                        ToastUtils.makeToast(ChangeBindPhoneActivity.this, throwable.getMessage());
                        // cancel stops further ticks but does not call onFinish, so onFinish is
                        // called directly to re-enable the button and restore its label.
                        timer.onFinish();
                    }
                });
    }

    /**
     * Token from a successful SMS-mode first step, read by check_new_yzm.
     */
    private String token;

    // 在密码模式和验证码模式之间切换
    private void switchMode() {
        // All inputs are cleared before mode changes. Once all three streams have emitted, the
        // empty phone field makes checkCanSubmit return false, so the first-step button is
        // disabled after each switch.
        pwdEditText.clearText();
        etVerificationCode.setText("");
        phoneEditText.setText("");
        phoneEditText.clearFocus();

        if (MODE_PASSWORD == mode) {
            mode = MODE_SMS;
            showSmsMode();
        }
        else if (MODE_SMS == mode) {
            mode = MODE_PASSWORD;
            showPasswordMode();
        }
    }

    // 初始化输入密码模式
    private void showPasswordMode() {
        pwdEditText.setVisibility(View.VISIBLE);
        tvOldPhone.setVisibility(View.GONE);
        llInputVerificationCode.setVisibility(View.GONE);
        tvChangeBindPhoneMode.setText("通过验证码变更手机号绑定");
    }

    // 初始化输入短信验证码布局
    private void showSmsMode() {
        pwdEditText.setVisibility(View.GONE);
        tvOldPhone.setVisibility(View.VISIBLE);
        llInputVerificationCode.setVisibility(View.VISIBLE);
        // Shows the old number masked by PhoneUtils.dealPhoneNo, since the SMS-mode code is sent
        // there.
        tvOldPhone.setText(PhoneUtils.dealPhoneNo(oldPhone));
        tvChangeBindPhoneMode.setText("通过登录密码变更手机号绑定");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both timers are cancelled so no tick updates views after the screen is destroyed.
        getYzmTimer.cancel();
        verificationCodeTimer.cancel();
        // Unsubscribes the code request last stored by requestYzm if it is still running.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
