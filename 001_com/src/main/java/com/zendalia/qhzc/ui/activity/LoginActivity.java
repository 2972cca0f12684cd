/*
 * Login screen that signs a user in by phone number plus either a password or an SMS code. Which
 * of the two tab labels is selected picks the flow. Tab clicks in handleClick only toggle
 * selection and visibility, and login() later reads that selection to choose what to send. The SMS
 * button starts a countdown whose TimerListener callbacks drive the button and the isCounting flag
 * that blocks repeat sends. Both login flows validate input, show a progress dialog and call the
 * API off the main thread; on success they save credentials, start the self check route and finish
 * with RESULT_OK.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.Event.RxBus;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.InMessage;
import com.zendalia.qhzc.model.LoginByMobileReq;
import com.zendalia.qhzc.model.LoginByMobileResp;
import com.zendalia.qhzc.model.LoginReq;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.UpdateSessionResp;
import com.zendalia.qhzc.model.YzmReq;
import com.zendalia.qhzc.model.YzmResp;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.network.session.EncryptionKeyProvider;
import com.zendalia.qhzc.network.session.SessionApi;
import com.zendalia.qhzc.rx.SchedulerTransformer;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.MyCountDownTimerUtils;
import com.zendalia.qhzc.utils.PhoneUtils;
import com.zendalia.qhzc.utils.SecurityUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import com.zendalia.qhzc.utils.StringUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.EditTextForma;
import com.zendalia.qhzc.view.PasswordEditText;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.annotation.SingleClick;
import com.umeng.message.PushAgent;

import app.umeng.Statistics;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements MyCountDownTimerUtils.TimerListener{

    /**
     * Request code for RegisterActivity; onActivityResult matches it to close this screen after a
     * successful registration.
     */
    private static final int REQUEST_CODE_REGISTER = 0x1001;

    /**
     * Created lazily on the first valid code request and reused after that. Its isCounting flag is
     * written only by _onTick and _onFinish here, and it is read to suppress new sends while a
     * countdown runs.
     */
    MyCountDownTimerUtils countDownTimer;
    private ImageView backImage;
    private TextView pwdLoginText;
    private TextView verifCodeLoginText;
    private TextView registerText;
    private TextView forgetPwdText;
    private LinearLayout verifCodeContainer;
    private EditTextForma phoneEdit;
    private PasswordEditText pwdEdit;
    private EditText verifCodeEdit;
    private TextView verifCodeButton;
    private Button loginButton;
    private TextView verifCodeLine, pwdLine;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    @Permission(permissions = "android.permission.READ_PHONE_STATE")
    protected void initData(Bundle savedInstanceState) {

        pwdEdit.setHintText("请输入密码");
        // Prefills the phone field with the name LoginUtils returns as the last user name, so a
        // returning user only has to enter a password or code.
        String userName = LoginUtils.getLastUserName(this);
        phoneEdit.setText(userName);
        // Starts in code login mode. login() checks pwdLoginText first, so with it unselected and
        // verifCodeLoginText selected, the SMS flow runs until the password tab is tapped.
        pwdLoginText.setSelected(false);
        verifCodeLoginText.setSelected(true);
        verifCodeLine.setSelected(true);
        pwdLine.setSelected(false);
    }

    @Override
    protected void setListeners() {
        registerText.setOnClickListener(this);
        forgetPwdText.setOnClickListener(this);
        verifCodeLoginText.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        verifCodeLoginText.setOnClickListener(this);
        verifCodeButton.setOnClickListener(this);
        verifCodeEdit.setOnClickListener(this);
        backImage.setOnClickListener(this);
        loginButton.setOnClickListener(this);

    }

    @Override
    protected void findViews() {
        backImage = (ImageView) findViewById(R.id.iv_back);
        registerText = (TextView) findViewById(R.id.register);
        forgetPwdText = (TextView) findViewById(R.id.forget_pwd);
        loginButton = (Button) findViewById(R.id.login_btn);
        phoneEdit = (EditTextForma) findViewById(R.id.phone_number);
        pwdEdit = (PasswordEditText) findViewById(R.id.pwd);
        verifCodeLoginText = (TextView) findViewById(R.id.verif_code_login);
        pwdLoginText = (TextView) findViewById(R.id.pwd_login);
        verifCodeContainer = (LinearLayout) findViewById(R.id.verif_code_container);
        verifCodeButton = (TextView) findViewById(R.id.verif_code_btn);
        verifCodeEdit = (EditText) findViewById(R.id.verif_code_edt);
        verifCodeLine = (TextView) findViewById(R.id.tv_lin1);
        pwdLine = (TextView) findViewById(R.id.tv_lin2);
        // Applied once the phone field is found. getPhone removes spaces from the text, so any
        // spacing in the field never reaches validation or requests.
        StringUtils.phoneNumAddSpace(phoneEdit);
    }

    @Override
    @SingleClick
    protected void handleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Switching tabs changes only selection and visibility. The typed phone, password and
            // code stay in their fields, and login() uses whichever tab is selected at tap time.
            case R.id.verif_code_login:// 验证码登录
                pwdLoginText.setSelected(false);
                verifCodeLoginText.setSelected(true);
                verifCodeLine.setVisibility(View.VISIBLE);
                pwdLine.setVisibility(View.INVISIBLE);
                pwdEdit.setVisibility(View.GONE);
                verifCodeContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.pwd_login:// 密码登录
                pwdLoginText.setSelected(true);
                verifCodeLoginText.setSelected(false);
                verifCodeLine.setVisibility(View.INVISIBLE);
                pwdLine.setVisibility(View.VISIBLE);

                pwdEdit.setVisibility(View.VISIBLE);
                verifCodeContainer.setVisibility(View.GONE);
                break;
            case R.id.verif_code_btn:// 验证码
                // The code can only be requested for a non-empty number that passes
                // PhoneUtils.isPhoneNumber; either failure shows a toast and sends nothing.
                String mobile = getPhone();
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.makeToast(v.getContext(), "手机号不能空");
                    return;
                }
                if (!PhoneUtils.isPhoneNumber(mobile)) {
                    ToastUtils.makeToast(v.getContext(), "请输入正确的手机号码格式");
                    return;
                }
                // The timer is built with 60000 ms in total and 1000 ms steps. _onTick shows the
                // remaining whole seconds, e.g. 45000 / 1000 = 45.
                if (null == countDownTimer) {
                    countDownTimer = new MyCountDownTimerUtils(60000L, 1000L, LoginActivity.this);
                }
                // Taps while isCounting is true send nothing, so the button cannot trigger a
                // second SMS during a countdown.
                if (!countDownTimer.isCounting) {
                    // The countdown starts before the request is sent, so the button is already
                    // locked while the request is in flight.
                    countDownTimer.start();

                    //验证码类型
                    YzmReq yzmReq=new YzmReq();
                    yzmReq.otpType="moblieMsgLogin";
                    yzmReq.phone=mobile;

                    Subscription subscription = ApiService.getService().sendSmsOtp(new OutMessage<>(yzmReq))
                            .compose(SchedulerTransformer.applySchedulers())
                            .subscribe(new Action1<InMessage<YzmResp>>() {
                                @Override
                                public void call(InMessage<YzmResp> yzmRespInMessage) {
                                    // The message uses last4MobileNo from the response, so only
                                    // the last four digits of the receiving number are shown.
                                    Toast.makeText(LoginActivity.this, yzmRespInMessage.model.last4MobileNo + "获取成功，请等待接收短信", Toast.LENGTH_SHORT).show();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On failure the countdown is cancelled and onFinish is called
                                    // directly, rather than waiting out the 60 seconds, so a new
                                    // code can be requested.
                                    countDownTimer.cancel();
                                    ToastUtils.makeToast(LoginActivity.this, throwable.getMessage());
                                    countDownTimer.onFinish();
                                }

                            });
                    // The subscription goes into subs, inherited from BaseActivity, alongside the
                    // login requests.
                    subs.add(subscription);
                }
                break;
            case R.id.login_btn:// 登录
                login();
                break;
            case R.id.forget_pwd:// 忘记密码
                Intent pwdIntent = new Intent(this, ForgetPwdActivity.class);
                startActivity(pwdIntent);
                break;
            case R.id.register:// 注册
                Intent intent = new Intent(this, RegisterActivity.class);
                intent.putExtra("login_type", getIntent().getIntExtra("login_type", -1));
                startActivityForResult(intent, REQUEST_CODE_REGISTER);
                break;
        }
    }

    /**
     * If neither tab is selected, nothing happens. Both flows check for an empty phone, then an
     * empty secret, then the phone format, and stop at the first failure with a toast before any
     * dialog or request.
     */
    private void login() {

        if (pwdLoginText.isSelected()) {
            //友盟统计 手机号-密码 登录
            Statistics.INSTANCE.userCenterEvent(this, "login_password");

            final String phoneNumber = getPhone();
            final String loginText = pwdEdit.getTextStr();

            //判断是否为空
            if (phoneNumber.equals("")) {
                ToastUtils.makeToast(this, "账户不能空");
                return;
            }

            //判断密码
            if (loginText.equals("")) {
                ToastUtils.makeToast(this, "密码不能为空");
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
                ToastUtils.makeToast(this, "请输入正确的手机号码格式");
                return;
            }


            // The dialog is shown only after validation passes. Each response path below dismisses
            // it, the error path only while the activity is alive.
            ShowDialogUtil.showDialog(this);
            final LoginReq loginReq = new LoginReq();
            //输入的手机号
            loginReq.userName = phoneNumber;
            //友盟 Device Token
            loginReq.umengDeviceId = PushAgent.getInstance(this).getRegistrationId();
            loginReq.autoLogin = "1";


            //更新session
            subs.add(SessionApi.updateSession(this).flatMap(new Func1<InMessage<UpdateSessionResp>, Observable<InMessage<LoginResp>>>() {
                // Runs only after updateSession emits. The password is therefore encrypted with
                // the key EncryptionKeyProvider gives at that point, not when the button was
                // tapped, and the login request is chained as the next observable.
                @Override
                public Observable<InMessage<LoginResp>> call(InMessage<UpdateSessionResp> respInMessage) {

                    //加密密码
                    loginReq.loginPwd = SecurityUtils.getEncryptedText(LoginActivity.this, loginText, EncryptionKeyProvider.getKey());

                    //2.请求登录
                    OutMessage<LoginReq> outMessage = new OutMessage<>(loginReq);
                    return ApiService.getService().login(outMessage);
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Action1<InMessage<LoginResp>>() {


                        @Override
                        public void call(InMessage<LoginResp> loginRespInMessage) {

                            // Only responseCode "000000" counts as success. Any other code shows
                            // the server's responseMsg and leaves the screen open for another try.
                            if (loginRespInMessage.responseCode.equals("000000")) {
                                ShowDialogUtil.dismiss();
                                ToastUtils.toast(LoginActivity.this, "登录成功");

                                // Stores the entered user name, the returned loginTicket and the
                                // password text as typed.
                                LoginUtils.save(LoginActivity.this, loginReq.userName, loginRespInMessage.model.loginTicket, loginText);
                                LoginResp model = loginRespInMessage.model;
                                // Starts the self check route with the ticket, name and phone from
                                // the response, passing an empty string as the fourth argument.
                                ActivityRouter.startSelfCheck(context, model.loginTicket, model.name, "", model.phone);
                                // RESULT_OK tells the caller that login succeeded. The RxBus
                                // events below are still sent because finish() only schedules the
                                // activity's end.
                                setResult(RESULT_OK);
                                finish();
                                //发送RxBus刷新MeFragment
                                RxBus.getInstance().send("need_updata", "刷新MeFragment");
                                //发送RxBus检测欠款和待处理info
                                RxBus.getInstance().send("check_debt", "检查欠款和待处理信息");

                            } else {
                                ShowDialogUtil.dismiss();
                                Toast.makeText(LoginActivity.this, loginRespInMessage.responseMsg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            // A Throwable without a message falls back to 登录失败. The dialog is
                            // dismissed here only if the activity is not destroyed; otherwise
                            // onDestroy has already dismissed it.
                            String message = throwable.getMessage();
                            if (message == null) {
                                message = "登录失败";
                            }
                            ToastUtils.makeToast(LoginActivity.this, message);
                            if (!isDestroyed()) {
                                ShowDialogUtil.dismiss();
                            }
                        }

                    }));
        } else if (verifCodeLoginText.isSelected()) {

            //友盟统计 手机号-验证码 登录
            Statistics.INSTANCE.userCenterEvent(this, "login_code");

            final String phoneNumber = getPhone();
            // The code is only trimmed and checked for emptiness; the format check applies to the
            // phone alone.
            String pwd = verifCodeEdit.getText().toString().trim();

            //判断是否为空
            if (phoneNumber.equals("")) {
                ToastUtils.makeToast(this, "手机号不能空");
                return;
            }

            //判断验证码
            if (pwd.equals("")) {
                ToastUtils.makeToast(this, "验证码不能为空");
                return;
            }
            if (!PhoneUtils.isPhoneNumber(phoneNumber)) {
                ToastUtils.makeToast(this, "请输入正确的手机号码格式");
                return;
            }

            ShowDialogUtil.showDialog(this);

            final LoginByMobileReq loginReq = new LoginByMobileReq();
            loginReq.phone = phoneNumber;
            loginReq.code = pwd;

            //友盟 Device Token
            loginReq.umengDeviceId = PushAgent.getInstance(this).getRegistrationId();

            loginReq.autoLogin = "1";
            //请求手机号去获取验证码登录
            OutMessage<LoginByMobileReq> reqOutMessage = new OutMessage<>(loginReq);

            //1.请求登录
            subs.add(ApiService.getService().loginByMobile(reqOutMessage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .unsubscribeOn(Schedulers.io())
                    .subscribe(new Action1<InMessage<LoginResp>>() {

                        // Result of the code login. Like the password flow, it checks responseCode
                        // before the success path.
                        @Override
                        public void call(InMessage<LoginResp> loginRespInMessage) {
                            if (!"000000".equals(loginRespInMessage.responseCode)) {
                                ShowDialogUtil.dismiss();
                                Toast.makeText(LoginActivity.this, loginRespInMessage.responseMsg, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Unlike the password flow, the success toast comes before the dialog
                            // is dismissed.
                            ToastUtils.makeToast(LoginActivity.this, "登录成功");

                            LoginUtils.save(LoginActivity.this, loginReq.phone, loginRespInMessage.model.loginTicket, phoneNumber);

                            ShowDialogUtil.dismiss();
                            LoginResp model = loginRespInMessage.model;
                            ActivityRouter.startSelfCheck(context, model.loginTicket, model.name, "", model.phone);
                            setResult(RESULT_OK);
                            finish();
                            // Only need_updata is sent here; the check_debt event is sent by the
                            // password flow alone.
                            RxBus.getInstance().send("need_updata", "hello RxBus!");

                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable throwable) {
                            // Same message fallback and guarded dismiss as the password flow's
                            // error handler, but shown with ToastUtils.toast.
                            String message = throwable.getMessage();
                            if (message == null) {
                                message = "登录失败";
                            }
                            ToastUtils.toast(LoginActivity.this, message);
                            if (!isDestroyed()) {
                                ShowDialogUtil.dismiss();
                            }

                        }

                    }));
        }
    }


    @Override
    public void _onTick(long millisUntilFinished) {
        // Sets isCounting on each tick, and the code request guard reads it. The label shows whole
        // seconds left, e.g. 59999 ms gives 59.
        countDownTimer.isCounting = true;
        verifCodeButton.setEnabled(false);
        verifCodeButton.setText(millisUntilFinished / 1000L + "秒后可重发");
    }

    @Override
    public void _onFinish() {
        // Clears the flag so the next tap sends a new code, and restores the button text and
        // enabled state.
        countDownTimer.isCounting = false;
        verifCodeButton.setEnabled(true);
        verifCodeButton.setText("获取验证码");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no valid code request was ever made; otherwise any running
        // countdown is cancelled.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        // Dismisses a login dialog still showing when the screen is destroyed mid-request.
        ShowDialogUtil.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REGISTER:
                // A successful registration closes this screen as well; any other result leaves it
                // open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机号（去除空格字符）
     */
    public String getPhone() {
        // Trims the text and removes every space, e.g. " 138 1234 5678 " becomes "13812345678", so
        // validation and requests get the number without spaces.
        return phoneEdit.getText().toString().trim().replace(" ", "");
    }

}
